/*
 * Collects a feedback text and an 11-character phone entry and sends both to the server as query
 * parameters of one Volley GET request. onCreate binds the views and wires the submit button;
 * postDataToNet reads and checks both fields, builds the URL from Contants.PHOTO_URL and
 * XQApplication.userid, and queues the request, whose non-empty reply clears the feedback box.
 */
package com.quavetor.user.sugg;

import com.quavetor.globle.Contants;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.http.VolleyUtil;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.UserUtil;

/**
 * 意见反馈
 */
public class SuggActivity extends BaseActivity {
	private Button button;
	/**
	 * Holds the trimmed feedback text from the most recent submit attempt.
	 */
	private String content;
	private EditText et_content;
	private EditText et_photo;
	ImageView title_back;
	TextView title_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_sugg);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);
		button = (Button) findViewById(R.id.button);
		// The submit listener is attached only when this check returns true; otherwise tapping the
		// button does nothing.
		if (UserUtil.checkUserId(this)) {
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postDataToNet();

				}

			});

		}

		et_content = (EditText) findViewById(R.id.et_content);
		et_photo = (EditText) findViewById(R.id.et_photo);
		// 返回
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void postDataToNet() {
		content = et_content.getText().toString().trim();
		String phone = et_photo.getText().toString().trim();
		// The length test runs after trim and counts characters, not digits, so "138 0000 0000"
		// (13 characters) is rejected while any 11-character entry passes.
		if (phone == null || phone.length() != 11) {
			Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!"".equals(content)) {
			// Uri.encode escapes the feedback and phone so that an "&" or space in the text cannot
			// split the query string; userid is appended as it is.
			String url = Contants.PHOTO_URL + "/XqUserAPI/feedback?content="
					+ Uri.encode(content) + "&id=" + XQApplication.userid
					+ "&phone=" + Uri.encode(phone);
			StringRequest mStringRequest = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(final String response) {
							// Any non-empty body counts as success and is not parsed; only the
							// feedback box is cleared, so the phone stays filled for the next
							// submission.
							if (!StringUtils.isNull(response)) {
								et_content.setText("");
								Toast.makeText(SuggActivity.this, "提交成功",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(final VolleyError error) {

						}
					});
			// The request runs asynchronously, so this method returns before the reply arrives.
			VolleyUtil.addRequest(mStringRequest);
		} else {
			Toast.makeText(this, "亲，请先赐教您的宝贵意见再提交哟！", Toast.LENGTH_SHORT)
					.show();
		}

	}

}
