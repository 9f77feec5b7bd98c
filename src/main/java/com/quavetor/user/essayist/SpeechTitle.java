/*
 * Lets the user title a finished voice recording and upload it. onCreate reads the recording path
 * and its length in seconds from the launching intent and shows the length formatted by secToTime.
 * The confirm button runs SubOnClickListener, which takes the title from the text field and calls
 * submitData. submitData posts the file with the title, duration text, user id and address in one
 * request. On success TxtActivity is opened with the stack above it cleared; back, cancel and the
 * back key open it without that flag.
 */
package com.quavetor.user.essayist;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.publicclass.AddStb;
import com.quavetor.user.txt.TxtActivity;
import com.quavetor.utils.UserUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class SpeechTitle extends BaseActivity {
	/**
	 * lyPath and time are filled from the intent in onCreate; label stays null until the confirm
	 * button reads the text field.
	 */
	String lyPath, time, label;
	private TextView tv_qr, tv_qx, tv_ly_time;
	private EditText et_bj_text;
	private ImageView title_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_essayist_yy_make_title);

		Intent intent = getIntent();
		// 录音地址
		lyPath = intent.getStringExtra("lyPath");
		// 录音时长
		int timeint = intent.getIntExtra("time", 0);
		// A missing time extra defaults to 0, which secToTime shows as 00:00.
		time = secToTime(timeint);
		title_back = (ImageView) findViewById(R.id.title_back);
		et_bj_text = (EditText) findViewById(R.id.et_bj_text);
		tv_qr = (TextView) findViewById(R.id.tv_qr);
		tv_qx = (TextView) findViewById(R.id.tv_qx);
		tv_ly_time = (TextView) findViewById(R.id.tv_ly_time);
		tv_ly_time.setText(time);
		title_back.setOnClickListener(new FhOnClickListener());
		tv_qx.setOnClickListener(new FhOnClickListener());
		tv_qr.setOnClickListener(new SubOnClickListener());
	}

	/**
	 * Runs only when UserUtil.checkUserId passes. A null path, or an absent or empty file, leaves
	 * the url part out, but the request is still posted with the other fields.
	 */
	public void submitData(String urlpath) {
		if (UserUtil.checkUserId(SpeechTitle.this)) {
			AsyncHttpClient client = new AsyncHttpClient();
			final RequestParams params = new RequestParams();
			File file = null;
			if (urlpath != null) {
				file = new File(urlpath);
				if (file.exists() && file.length() > 0) {
					try {
						params.put("url", file);
					} catch (FileNotFoundException e1) {
						e1.printStackTrace();
					}
				} else {
					Toast.makeText(SpeechTitle.this, "文件不存在", Toast.LENGTH_LONG)
							.show();
				}
			}
			// City and district are joined with no separator.
			String address = XQApplication.city + XQApplication.qu;
			params.put("label", label);
			// The formatted duration text, not the raw seconds, is sent as the description.
			params.put("p_describe", time);
			params.put("userid", XQApplication.userid);
			params.put("address", address);

			client.post(Contants.PHOTO_URL + "/XqUserAPI/mynotebook1", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String returnstate = new String(responseBody);
							AddStb.add(SpeechTitle.this, 3);
							Toast.makeText(SpeechTitle.this, "上传成功",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent(SpeechTitle.this,
									TxtActivity.class);
							// CLEAR_TOP closes the activities above an existing TxtActivity
							// instead of stacking a new copy on top.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
											  Throwable error) {
							Toast.makeText(SpeechTitle.this, "上传失败",
									Toast.LENGTH_LONG).show();
						}

					});
		}
	}

	class SubOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The field is read only while label is null or empty, so once a non-empty title is
			// taken, later edits are not picked up by another click.
			if (label == null | "".equals(label)) {
				label = "" + et_bj_text.getText().toString();
			}
			if (!"".equals(label)) {
				submitData(lyPath);

			} else {
				Toast.makeText(SpeechTitle.this, "标题不能为空哟！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	class FhOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SpeechTitle.this, TxtActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 秒转时间显示 time为秒
	 */
	public String secToTime(int time) {
		// Example: 125 gives minute 2, second 5 and 02:05; 3725 gives minute 62, so hour 1, minute
		// 2, second 3725-3600-120=5 and 01:02:05; from 360000 seconds the hour passes 99 and the
		// result is fixed at 99:59:59.
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 with one leading zero; negatives and values of 10 or more come back as plain
	 * digits.
	 */
	public String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// TxtActivity is started first, and the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(SpeechTitle.this, TxtActivity.class);
			startActivity(intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
