/*
 * Runs the same call screen as VoiceCallActivity, then loads the counsellor photo named by the
 * zxsphoto extra into the swing_card image.
 */
package com.quavetor.activity;

import android.os.Bundle;
import android.widget.ImageView;

import cn.brimeno.quavetor.R;

import com.quavetor.globle.Contants;

/**
 * 会员免费通话：与预约通话同一界面，另显示咨询师头像，没有结束时间
 */
public class VipVoiceCallActivity extends VoiceCallActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader.displayImage(Contants.PHOTO_URL + getIntent().getStringExtra("zxsphoto"),
				(ImageView) findViewById(R.id.swing_card), options);
	}
}
