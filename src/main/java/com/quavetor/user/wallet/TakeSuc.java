/*
 * Confirmation screen after a withdrawal. It reads the money and account extras that Take puts in
 * its Intent, shows them as text, and its button returns to WalletActivity.
 */
package com.quavetor.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.quavetor.activity.BaseActivity;

/**
 * 
 * @function:提现成功界面
 * @title:TakeSuc.java
 */
public class TakeSuc extends BaseActivity {
	Button bt_take_suc;
	private TextView tv_zh;
	private TextView tv_my;
	private String money;
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_wallet_take_suc);
		// A missing extra gives null, and setText then shows an empty view.
		money = getIntent().getStringExtra("money");
		account = getIntent().getStringExtra("account");
		bt_take_suc = (Button) findViewById(R.id.bt_take_suc);
		tv_zh = (TextView) findViewById(R.id.tv_zh);
		tv_my = (TextView) findViewById(R.id.tv_my);
		bt_take_suc.setOnClickListener(new BackOnClickListener());
		tv_zh.setText(account);
		tv_my.setText(money);
	}

	class BackOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TakeSuc.this, WalletActivity.class);
			// 去除Activity栈中的历史记录,也就是finish相关界面
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// This listener does not call finish itself. If WalletActivity is lower in the stack,
			// CLEAR_TOP removes this screen and the screens above the wallet.
			startActivity(intent);
		}
	}


}
