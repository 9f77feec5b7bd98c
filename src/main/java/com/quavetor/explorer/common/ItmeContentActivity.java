/*
 * Shows one article, fetched by its id extra, with title, time, picture, HTML body and comment
 * count, and lets the user open its comment list and toggle its favourite state. initData loads
 * the article through Volley into wenZhang, which the comment button needs before it does
 * anything. collect sends userid, type 1 and the article id to a favourites endpoint; after a
 * toggle it queries the state again, and that reply sets the star icon. The state is requested on
 * open only when both UserUtil checks pass.
 */
package com.quavetor.explorer.common;

import org.apache.http.Header;
import org.json.JSONObject;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.Contants;
import com.quavetor.globle.XQApplication;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.WenZhangItmeBaem;
import com.quavetor.utils.UserUtil;

/**
 * 文章详情：标题、时间、图片和正文，进入评论，收藏或取消收藏（type=1）
 */
public class ItmeContentActivity extends BaseActivity {
	/**
	 * tepy is shown as the screen title and passed on to the comment list.
	 */
	private String id, tepy;
	private WenZhangItmeBaem.Data.WenZhang wenZhang;
	private TextView tv_title, tv_time, tv_comment;
	private ImageView imageView, collect_ico;
	private WebView wv_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_grow_contentlist);
		id = getIntent().getStringExtra("id");
		tepy = getIntent().getStringExtra("tepy");
		((TextView) findViewById(R.id.title_text)).setText(tepy);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		imageView = (ImageView) findViewById(R.id.imageView);
		collect_ico = (ImageView) findViewById(R.id.collect_ico);
		wv_content = (WebView) findViewById(R.id.wv_content);
		findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the article loads, or after a failed load, the button does nothing, since
				// the extras come from wenZhang.
				if (wenZhang == null) {
					return;
				}
				Intent intent = new Intent(ItmeContentActivity.this, CommentListActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("tepy", tepy);
				intent.putExtra("replynum", wenZhang.replynum);
				intent.putExtra("resource", wenZhang.resource);
				intent.putExtra("title", wenZhang.title);
				startActivity(intent);
			}
		});
		collect_ico.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserUtil.checkUserId(ItmeContentActivity.this)) {
					collect(Contants.ZXS_ClICKE_COLLECT);
				}
			}
		});
		initData();
		if (UserUtil.LoginStatus(this) && UserUtil.checkUserId(this)) {
			collect(Contants.ZXS_COLLECT);
		}
	}

	private void initData() {
		waitDialog.show();
		VolleyUtil.addRequest(new StringRequest(Contants.ESSAY_INFO + "?id=" + id, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				waitDialog.dismiss();
				try {
					// Only the data member is mapped. Malformed JSON or a non-object body throws
					// and is caught, and a missing data member yields null; both end in the same
					// error message.
					wenZhang = new Gson().fromJson(JsonParser.parseString(response).getAsJsonObject().get("data"),
							WenZhangItmeBaem.Data.WenZhang.class);
				} catch (RuntimeException e) {
					wenZhang = null;
				}
				if (wenZhang == null) {
					Toast.makeText(ItmeContentActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
					return;
				}
				tv_title.setText(wenZhang.title);
				tv_time.setText(wenZhang.rtime);
				tv_comment.setText("评论(" + wenZhang.replynum + ")");
				imageLoader.displayImage(Contants.PHOTO_URL + wenZhang.photo, imageView, options);
				// Relative links in the HTML body resolve against PHOTO_URL.
				wv_content.loadDataWithBaseURL(Contants.PHOTO_URL, wenZhang.content, "text/html", "utf-8", null);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				waitDialog.dismiss();
				Toast.makeText(ItmeContentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}));
	}

	/** gocollect切换收藏，isExistsUserCollect取收藏状态（code 1已收藏） */
	private void collect(final String url) {
		RequestParams params = new RequestParams();
		params.put("userid", XQApplication.userid);
		params.put("type", "1");
		params.put("collectid", id);
		new AsyncHttpClient().get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, JSONObject json) {
				// The toggle reply itself is not read; a state query follows, so the icon shows
				// the server's state.
				if (url.equals(Contants.ZXS_ClICKE_COLLECT)) {
					collect(Contants.ZXS_COLLECT);
				} else {
					collect_ico.setImageResource("1".equals(json.optString("code")) ? R.drawable.seek_collected_ioc
							: R.drawable.seek_collect_ioc);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failure on either call leaves the icon as it was.
				Toast.makeText(ItmeContentActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
