/*
 * Collects a title for a text note with images and submits it once the images are uploaded.
 * onCreate reads the image paths and note text from the intent and calls submitData once per path;
 * each response that yields a server URL appends it to cfwqurl and counts it in tpi. The confirm
 * button gets SubOnClickListener only when tpi equals the number of paths, or at once if the list
 * is empty. That listener calls TjData, which posts the title, text, user id, address and the
 * joined URLs. Uploads are asynchronous, so URLs are joined in the order responses arrive, not
 * list order.
 */
package com.quavetor.user.essayist;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.utils.Log;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.publicclass.AddStb;
import com.quavetor.user.txt.TxtActivity;
import com.quavetor.utils.UserUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//用于输入标题
public class TextTitle extends BaseActivity {

	/**
	 * Its size is the number of parsed upload responses needed before confirm is wired.
	 */
	ArrayList<String> pathlist;
	String textContent;
	/**
	 * Holds each returned URL under tpurl0, tpurl1 and so on, by arrival order; here it is only
	 * logged.
	 */
	JSONObject urljson = new JSONObject();
	private TextView tv_qr, tv_qx;
	private EditText et_bj_text;
	private ImageView title_back;
	String label;
	/**
	 * Counts responses that yielded a URL and gives the next urljson key suffix.
	 */
	int tpi = 0;
	/**
	 * Gets a comma before every URL, e.g. ",a,b" after two uploads; TjData strips the first comma
	 * and sends "a,b".
	 */
	String cfwqurl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_essayist_text_title);
		title_back = (ImageView) findViewById(R.id.title_back);
		et_bj_text = (EditText) findViewById(R.id.et_bj_text);
		tv_qr = (TextView) findViewById(R.id.tv_qr);
		tv_qx = (TextView) findViewById(R.id.tv_qx);
		Intent intent = getIntent();
		// The extras must be present and hold pathlist, or this line or the loop below throws.
		pathlist = intent.getExtras().getStringArrayList("pathlist");
		textContent = intent.getStringExtra("textContent");
		for (int i = 0; i < pathlist.size(); i++) {
			submitData(pathlist.get(i));
		}
		// With no images no upload callback will wire the button, so it is wired here.
		if (pathlist.isEmpty()) {
			tv_qr.setOnClickListener(new SubOnClickListener());
		}
		title_back.setOnClickListener(new FhOnClickListener());
		tv_qx.setOnClickListener(new FhOnClickListener());
	}

	/**
	 * Called only from SubOnClickListener after a non-empty label is set.
	 */
	public void TjData() {
		if (UserUtil.checkUserId(TextTitle.this)) {
			// 去掉开头的逗号
			if (cfwqurl.startsWith(",")) {
				cfwqurl = cfwqurl.substring(1);
			}
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			String address = XQApplication.city + XQApplication.qu;
			params.put("label", label);
			params.put("p_describe", textContent);
			params.put("userid", XQApplication.userid);
			params.put("address", address);
			params.put("file_url", cfwqurl);
			Log.i("返回给服务器数据", "" + cfwqurl);

			client.post(Contants.PHOTO_URL + "/XqUserAPI/mynotebook2", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// A null body counts as a network error even though the request itself
							// succeeded.
							if (responseBody != null) {
								Toast.makeText(TextTitle.this, "上传成功",
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(TextTitle.this,
										TxtActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							} else {
								Toast.makeText(TextTitle.this, "网络异常",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
											  Throwable error) {
							Toast.makeText(TextTitle.this, "上传失败",
									Toast.LENGTH_LONG).show();
						}

					});
		}
	}

	/**
	 * Gated by checkUserId like TjData; a skipped upload means tpi cannot reach the path count and
	 * confirm stays unwired.
	 */
	public void submitData(String urlpath) {
		if (UserUtil.checkUserId(TextTitle.this)) {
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
					Toast.makeText(TextTitle.this, "文件不存在", Toast.LENGTH_LONG)
							.show();
				}
			}
			client.post(Contants.PHOTO_URL + "/XqUserAPI/uploadImageInterface",
					params, new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, JSONObject response) {
							super.onSuccess(statusCode, response);
							if (response != null) {
								Log.i("TextTitle", "图片上传返回信息"
										+ response.toString());
								String tpurl = "";
								try {
									// The URL is the first element of data.node; if that path is
									// missing, the JSONException is caught and neither cfwqurl nor
									// tpi changes.
									tpurl = response
											.getJSONObject("data")
											.getJSONArray("node").get(0)
											.toString();
									cfwqurl = cfwqurl + "," + tpurl;
									urljson.put("tpurl" + tpi, tpurl);
									Log.i("TextTitle", "" + urljson.toString());
									tpi = tpi + 1;
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Runs for every non-null response, even when no URL was parsed.
								AddStb.add(TextTitle.this, 3);
								// 全部图片上传完才能提交
								if (tpi == pathlist.size()) {
									tv_qr.setOnClickListener(new SubOnClickListener());
								}
							} else {
								Toast.makeText(TextTitle.this, "网络异常",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
											  Throwable error) {
							// A failed upload leaves tpi short of the path count, so confirm is
							// not wired on this screen.
							Toast.makeText(TextTitle.this, "上传失败",
									Toast.LENGTH_LONG).show();
						}

					});
		}
	}

	class SubOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Once a non-empty title is taken it is kept; later edits to the field are ignored on
			// another click.
			if (label == null | "".equals(label)) {
				label = "" + et_bj_text.getText().toString();
			}
			if (!"".equals(label)) {
				TjData();

			} else {
				Toast.makeText(TextTitle.this, "标题不能为空哟！",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	class FhOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closes this screen; uploads already started are not cancelled here.
			finish();
		}
	}
}
