/*
 * Shows a web page under a title; the starting intent passes both as the title and url extras. The
 * title chooses the page: three known titles load bundled asset files, and any other title loads
 * the url appended to the base address, with link clicks kept inside the same WebView.
 */
package com.quavetor.user.abuout;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.quavetor.activity.BaseActivity;

//我的－－关于－－帮助
public class WebInfo extends BaseActivity {


	/**
	 * webview控件
	 */
	WebView wv_info;

	ImageView title_back;
	TextView title_text;
	Button title_more;
	String title;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_about_webinfo);
		// 获取webview控件实例
		wv_info = (WebView) findViewById(R.id.wv_info);
		Intent intent = getIntent();
		// Both extras are read before setTitle and init, which depend on them; a missing extra
		// gives null.
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		Log.i("WebInfo", title + "---" + url);

		// 设置标题
		setTitle();
		init();
	}

	/**
	 * 初始化，根据title 加载不同的链接
	 */
	private void init() {

		// Calling equals on the literal keeps a null title from causing a method call on null, so
		// a null title falls to the last branch.
		if ("帮助".equals(title)) {
			wv_info.loadUrl("file:///android_asset/help.htm");

		} else if ("免责声明".equals(title)) {
			wv_info.loadUrl("file:///android_asset/other.htm");
		} else if ("功能介绍".equals(title)) {
			wv_info.loadUrl("file:///android_asset/function.htm");
		} else {
			wv_info.loadUrl(Contants.PHOTO_URL+url);
			// Set only for server pages; the asset pages above keep the WebView's default link
			// handling.
			wv_info.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					// 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
					return true;
				}
			});

		}

	}

	/**
	 * action bar 设置
	 */
	@SuppressWarnings("deprecation")
	public void setTitle() {
		title_back = (ImageView) this.findViewById(R.id.title_back);
		title_text = (TextView) this.findViewById(R.id.title_text);
		title_more = (Button) this.findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_text.setText(title);
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebInfo.this.finish();

			}
		});
	}


}
