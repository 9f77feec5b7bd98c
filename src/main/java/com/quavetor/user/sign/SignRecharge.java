/*
 * Lets the user type an amount, submits it to the server as an order of type 4, and hands a valid
 * order to the Alipay wrapper. Data flows from the EditText through getOrder to submitOrder, whose
 * JSON is read with Gson into OrderBean to get the order id and payment URL. The wrapper is given
 * mHandler, whose handleMessage reports success, pending or failure and returns to SignActivity on
 * success.
 */
package com.quavetor.user.sign;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.model.OrderBean;
import com.quavetor.utils.UserUtil;
import com.quavetor.utils.alipay.Alipay;
import com.quavetor.utils.alipay.PayInfo;
import com.quavetor.utils.alipay.PayResult;

import org.apache.http.Header;
import org.json.JSONObject;

public class SignRecharge extends BaseActivity {

	ImageView title_back;
	TextView title_text;
	Button bt_cz_next;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_sign_recharge);
		title_back = (ImageView) findViewById(R.id.title_back);
		bt_cz_next = (Button) findViewById(R.id.bt_cz_next);
		title_back.setOnClickListener(new BackOnClickListener());
		bt_cz_next.setOnClickListener(new NextOnClickListener());
	}

	class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	}

	/**
	 * 点击下一步
	 */
	class NextOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			EditText et_cz = (EditText) findViewById(R.id.et_cz);
			String money = et_cz.getText().toString();
			getOrder(money);
		}
	}

	/**
	 * Does nothing unless UserUtil.checkUserId passes. An empty amount shows a toast and returns
	 * before any request. fee is sent as typed, and orderinfo as 100 times the float value, e.g.
	 * "12.5" gives "1250.0".
	 */
	public void getOrder(String money) {
		if (UserUtil.checkUserId(SignRecharge.this)) {

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("ordertype", "4");
			params.put("userid", XQApplication.userid);
			params.put("fee", money);
			if (money != null && !"".equals(money)) {
				float amount = Float.parseFloat(money);
				String orderinfo = (100 * amount) + "";
				params.put("orderinfo", orderinfo);
			} else {
				Toast.makeText(this, "金额有误", Toast.LENGTH_SHORT).show();
				return;
			}
			// 1 是会员0游客
			params.put("usertype", "1");

			client.get(Contants.PHOTO_URL + "/XqApliayAPI/submitOrder", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (statusCode == 200) {
								if (response != null) {
									String content = response.toString();
									Log.i("订单号信息", content + "xooooooooooooo");
									Gson gson = new Gson();
									OrderBean orderBean = gson.fromJson(
											content, OrderBean.class);
									// The server's url is relative and is prefixed with PHOTO_URL
									// before being passed on.
									String orderid = orderBean.data.orderid;
									String url = Contants.PHOTO_URL
											+ orderBean.data.url;
									// Uses the non-short-circuit | so all four checks run. Any
									// null or empty id or url is treated as a failed submission.
									if (orderid == null | "".equals(orderid)
											| url == null | "".equals(url)) {
										Toast.makeText(SignRecharge.this,
												"提交失败，网络异常,请检查网络", 0).show();
									} else {
										Alipay mAlipay = new Alipay(mHandler,
												url, orderid, SignRecharge.this);
										PayInfo payInfo = new PayInfo();
										payInfo.setName("活动购买");
										payInfo.setDesc("活动购买");
										// The amount is parsed again as a double for the payment.
										// Anything under 0.01, e.g. "0", shows the minimum-amount
										// toast and starts no payment, although the order was
										// already submitted.
										double ptPriceDoub = 0;
										if (money != null && !"".equals(money)) {
											ptPriceDoub = Double
													.parseDouble(money);
										}
										if (ptPriceDoub < 0.01) {
											Toast.makeText(SignRecharge.this,
													"金额不得小于0.01元", 0).show();

										} else {
											// The price is the amount exactly as typed, not the
											// 100× orderinfo value.
											payInfo.setPrice(ptPriceDoub);
											payInfo.setRate(1.0);
											mAlipay.pay(payInfo);
										}
									}

								}
							}
						}
					});
		}
	}

	/**
	 * handleMessage treats what 1 as a payment result string and what 2 as a check result. Any
	 * other code is ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj must be the result string, which PayResult splits into status and
				// result.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// "9000"   表示   支付成功
				// "8000"     表示     支付结果确认中
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(SignRecharge.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(SignRecharge.this,
							SignActivity.class);
					// If a SignActivity is already in the task, CLEAR_TOP finishes the activities
					// above it, including this one. With the standard launch mode it also
					// recreates that SignActivity, so its onCreate fetches the updated totals.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(SignRecharge.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						Toast.makeText(SignRecharge.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}

				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows the check result's text as given in msg.obj.
				Toast.makeText(SignRecharge.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};

}
