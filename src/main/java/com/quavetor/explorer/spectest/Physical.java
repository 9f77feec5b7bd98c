/*
 * Start page of the physical check test: the back button closes it, and the start button opens
 * PhysicalContent.
 */
package com.quavetor.explorer.spectest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.brimeno.quavetor.R;

import com.quavetor.activity.BaseActivity;

/**
 * 体检测试的首页：说明与开始测试
 */
public class Physical extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_sptest_phy);
		findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_start).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This page is not finished, so going back from the test returns here.
				startActivity(new Intent(Physical.this, PhysicalContent.class));
			}
		});
	}
}
