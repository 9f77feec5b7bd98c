/*
 * Shows a quiz result. The score from the extras is displayed at once, and the score, quiz type
 * and quiz id are sent to the result endpoint, whose title and content fill the page. Subclasses
 * change only the endpoint, by overriding resultUrl, which onCreate reads while building the
 * request.
 */
package com.quavetor.explorer.intetest;

import org.json.JSONException;
import org.json.JSONObject;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.Contants;
import com.quavetor.http.VolleyUtil;

/**
 * 趣味测试的结果：按得分向服务器取结果（qwresult）
 */
public class InteTestResult extends BaseActivity {
	private TextView tv_title, tv_result, tv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_intetest_result);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_result = (TextView) findViewById(R.id.tv_result);
		tv_content = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String score = getIntent().getStringExtra("score");
		tv_result.setText(score + "分");
		// Each value is percent-encoded with Uri.encode, so spaces or ampersands in it cannot
		// break the query.
		String url = resultUrl() + "?qwquiztypeid=" + Uri.encode(getIntent().getStringExtra("qwquiztypeid"))
				+ "&quizid=" + Uri.encode(getIntent().getStringExtra("quizid")) + "&score=" + Uri.encode(score);
		waitDialog.show();
		VolleyUtil.addRequest(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				waitDialog.dismiss();
				try {
					JSONObject json = new JSONObject(response);
					// Only code equal to 1 counts as success; getString also turns a numeric code
					// into text, so 1 and "1" both match.
					if ("1".equals(json.getString("code"))) {
						JSONObject data = json.getJSONObject("data");
						tv_title.setText(data.getString("title"));
						tv_content.setText(data.getString("content"));
					} else {
						// Otherwise shows the server's msg, or an empty toast when there is none.
						Toast.makeText(InteTestResult.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A non-JSON body, or a missing code, data, title or content member, ends
					// here.
					Toast.makeText(InteTestResult.this, "数据异常", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				waitDialog.dismiss();
				Toast.makeText(InteTestResult.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}));
	}

	/** 结果接口 */
	protected String resultUrl() {
		// Called from inside onCreate, before any subclass code that follows super.onCreate, so an
		// override must not depend on fields a subclass sets there.
		return Contants.QWDT_CONTANT;
	}
}
