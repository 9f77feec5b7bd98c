/*
 * Shows the wallet balance and links to the top-up, withdrawal and spending-record screens.
 * onCreate binds the views and, only when UserUtil.checkUserId passes, loads the balance and wires
 * the three navigation listeners. The back button is wired in every case. initData posts the user
 * id to the balance endpoint and writes the returned amount into tv_wallet_ye followed by 元.
 */
package com.quavetor.user.wallet;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
 * 钱包界面
 * 
 */
public class WalletActivity extends BaseActivity {
	Button bt_recharge;
	ImageView title_back;
	Button bt_take;
	TextView title_text;
	LinearLayout ll_consumer_record;
	TextView tv_wallet_ye;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_wallet);
		bt_recharge = (Button) findViewById(R.id.bt_recharge);
		title_back = (ImageView) findViewById(R.id.title_back);
		bt_take = (Button) findViewById(R.id.bt_take);
		ll_consumer_record = (LinearLayout) findViewById(R.id.ll_consumer_record);
		tv_wallet_ye = (TextView) findViewById(R.id.tv_wallet_ye);

		// When the check fails, the three entries get no listener, so tapping them does nothing.
		if (UserUtil.checkUserId(this)) {
			initData();
			bt_recharge.setOnClickListener(new RecOnClickListener());
			bt_take.setOnClickListener(new TakeOnClickListener());
			ll_consumer_record.setOnClickListener(new RecordOnClickListener());
		}
		title_back.setOnClickListener(new BackOnClickListener());
	}

	class BackOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			WalletActivity.this.finish();
		}

	}

	class RecOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WalletActivity.this,
					Recharge.class);
			startActivity(intent);
		}

	}
	class TakeOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WalletActivity.this,
					Take.class);
			startActivity(intent);
		}

	}
	class RecordOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WalletActivity.this,
					ConsumerRecord.class);
			startActivity(intent);
		}

	}


	public void initData() {
		AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
		RequestParams params = new RequestParams(); // 封装请求参数的对象
		// This endpoint takes the id under the key user_id, while the other wallet requests use
		// userid.
		params.put("user_id", XQApplication.userid);
		client.post(Contants.PHOTO_URL + "/XqUserAPI/yue", params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String str = response.toString();
				Log.i("余额信息", str + "xoooooooooooooooooooooooooooooooooooooooo");
				String yue = "";
				if (statusCode == 200) {
					try {
						yue = "";
						// data is read before code, so a reply without a data object jumps to the
						// catch with yue still empty, even if code is "1".
						JSONObject jo = response.getJSONObject("data");
						String code = response.get("code").toString();
						if ("1".equals(code)) {
							yue = jo.get("yue").toString();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					TextView tv_wallet_ye = (TextView) findViewById(R.id.tv_wallet_ye);
					// Empty, null or the text "null" all show 0元. Example: a yue of "12.5" shows
					// "12.5元".
					if (yue == null || "".equals(yue) || "null".equals(yue)) {
						tv_wallet_ye.setText("0元");
					} else {
						tv_wallet_ye.setText(yue + "元");
					}
				}
			}
			// Transport failures show a network toast and leave the balance text as the layout set
			// it.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
				Toast.makeText(WalletActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		});

	}
}
