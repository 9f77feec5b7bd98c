/*
 * Base for the app's screens. It creates a wait dialog, shares the image loader and display
 * options, reports resume and pause to the analytics agent, and closes the screen when the
 * EXIT_APP broadcast arrives. The receiver is registered in onCreate and unregistered in
 * onDestroy, so subclasses must call through to both.
 */
package com.quavetor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetor.utils.InitIMLUtils;
import com.quavetor.view.WaitDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 所有界面的基类：等待框、图片加载，收到退出广播时关闭界面
 */
public class BaseActivity extends FragmentActivity {
	public static final String EXIT_APP = "com.xingqing.exit_app";

	protected WaitDialog waitDialog;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = InitIMLUtils.getOptions().build();

	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		waitDialog = new WaitDialog(this);
		// The RECEIVER_NOT_EXPORTED flag exists from API 33 and limits the receiver to broadcasts
		// from this app; older versions take the two-argument form.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(exitReceiver, new IntentFilter(EXIT_APP), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(exitReceiver, new IntentFilter(EXIT_APP));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing before the window goes away.
		if (waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
		// Pairs with the registration in onCreate, so each created screen registers and
		// unregisters exactly once.
		unregisterReceiver(exitReceiver);
		super.onDestroy();
	}
}
