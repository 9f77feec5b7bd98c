/*
 * Submits a withdrawal request. The confirm button copies the account and amount fields into the
 * public account and money fields, rejects empty input with a toast, and calls subInfo. After
 * UserUtil.checkUserId, subInfo sends the user id, amount and account to the getmycash endpoint. A
 * 200 reply with code "1" opens TakeSuc with money and account as extras. Any other 200 reply
 * shows a failure toast.
 */
package com.quavetor.user.wallet;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.utils.UserUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @function:提现界面
 * @title:Take.java
 */
public class Take extends BaseActivity {
	ImageView title_back;
	Button bt_take_suc;
	private EditText et_account;
	private EditText et_money;
	/**
	 * Set on each confirm click, then read by subInfo and later by its reply handler to fill the
	 * request and the TakeSuc extras.
	 */
	public String account;
	public String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_wallet_take);
		title_back = (ImageView) findViewById(R.id.title_back);
		bt_take_suc = (Button) findViewById(R.id.bt_take_suc);
		et_account = (EditText) findViewById(R.id.et_account);
		et_money = (EditText) findViewById(R.id.et_money);
		title_back.setOnClickListener(new BackOnClickListener());
		bt_take_suc.setOnClickListener(new SucOnClickListener());

	}

	class BackOnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			Take.this.finish();
		}
	}

	class SucOnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			account = et_account.getText().toString();
			money = et_money.getText().toString();
			if (account == null || "".equals(account) || et_money == null
					|| "".equals(money)) {
				Toast.makeText(Take.this, "信息不能为空", Toast.LENGTH_SHORT).show();
			} else {
				subInfo();
			}
		}
	}

	public void subInfo() {
		if (UserUtil.checkUserId(this)) {
			AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
			RequestParams params = new RequestParams(); // 封装请求参数的对象
			params.put("userid", XQApplication.userid); // 参数1，键值对的形式
			params.put("fee", money); // 参数2，键值对的形式
			params.put("alipayemail", account); // 参数3，键值对的形式
			client.get(Contants.PHOTO_URL + "/XqApliayAPI/getmycash", params,
					new JsonHttpResponseHandler() {
						// Starts null for each request's handler. If the code key is missing, get
						// throws and the value stays null, which is then treated as failure.
						private String code;

						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// Non-200 or null replies show nothing. Transport failures also show
							// nothing, because onFailure is not overridden.
							if (statusCode == 200 && response != null) {
								try {
									code = response.get("code").toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if ("1".equals(code)) {
									Intent intent = new Intent(Take.this,
											TakeSuc.class);
									// Amount and account are passed as the strings typed. TakeSuc
									// reads them back under these same keys.
									intent.putExtra("money", money);
									intent.putExtra("account", account);
									startActivity(intent);
								} else {
									Toast.makeText(Take.this, "提现失败",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
		}

	}
}
