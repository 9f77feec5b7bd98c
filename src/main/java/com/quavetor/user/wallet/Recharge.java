/*
 * Runs a wallet top-up. The next button reads the amount typed into et_cz and rejects anything
 * below 0.01; empty or unparseable input counts as 0. Otherwise it passes the raw text to
 * getOrder. After UserUtil.checkUserId, getOrder asks the submitOrder endpoint for an order. If
 * the reply has both an order id and a pay url, it builds a PayInfo and hands it to Alipay
 * together with mHandler. mHandler then reads the payment result message, reports success, pending
 * or failure, and on success goes back to WalletActivity.
 */
package com.quavetor.user.wallet;

import com.quavetor.globle.Contants;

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

public class Recharge extends BaseActivity {
	ImageView title_back;
	TextView title_text;
	Button bt_cz_next;
	/** 支付宝支付业务 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * mHandler treats the obj of an SDK_PAY_FLAG message as the raw pay result string. For an
	 * SDK_CHECK_FLAG message it shows the obj in a toast as is.
	 */
	private static final int SDK_CHECK_FLAG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_wallet_recharge);
		title_back = (ImageView) findViewById(R.id.title_back);
		bt_cz_next = (Button) findViewById(R.id.bt_cz_next);
		title_back.setOnClickListener(new BackOnClickListener());
		bt_cz_next.setOnClickListener(new NextOnClickListener());
	}

	class BackOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			Recharge.this.finish();
		}

	}

	class NextOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			EditText et_cz = (EditText) findViewById(R.id.et_cz);
			String num = et_cz.getText().toString();
			Double ptPriceDoub = 0.00;
			if (num != null && !"".equals(num)) {
				try {
					ptPriceDoub = Double.parseDouble(num);
				} catch (NumberFormatException e) {
					// 不是金额（如只有小数点），按0处理
				}
			}
			// Example: "." or "abc" leaves 0.00 and shows the minimum-amount toast. "0.5" passes,
			// and the text "0.5" itself, not the parsed number, is what goes to getOrder.
			if (ptPriceDoub < 0.01)
			{
				Toast.makeText(Recharge.this, "金额不得小于0.01元", Toast.LENGTH_SHORT).show();
			} else {
				getOrder(num);
			}
		}

	}

	public void getOrder(final String ptPrice) {
		if (UserUtil.checkUserId(this)) {
			AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
			RequestParams params = new RequestParams(); // 封装请求参数的对象
			params.put("ordertype", "5"); // 参数1，键值对的形式
			params.put("userid", XQApplication.userid); // 参数2，键值对的形式
			// The amount text is sent unchanged, both as fee and as orderinfo.
			params.put("fee", ptPrice); // 参数3，键值对的形式
			params.put("orderinfo", ptPrice); // 参数4，键值对的形式
			params.put("usertype", "1"); // 参数5，键值对的形式
			// Only onSuccess is overridden, so a failed request produces no message on this
			// screen.
			client.get(Contants.PHOTO_URL + "/XqApliayAPI/submitOrder", params,
					new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							if (statusCode == 200 && response != null) {
								String str = response.toString();
								Log.i("订单号信息", str + "xooooooooooooo");
								Gson gson = new Gson();
								OrderBean fromJson = gson.fromJson(str,
										OrderBean.class);
								// 下单失败的回复没有data，按提交失败处理
								String orderid = fromJson.data == null ? null : fromJson.data.orderid;
								// The pay url is the relative path from the reply appended to the
								// same base url used for the request.
								String url = fromJson.data == null ? null : Contants.PHOTO_URL + fromJson.data.url;
								// A missing or empty order id or url counts as a failed
								// submission. Only a complete pair starts a payment.
								if (orderid == null | "".equals(orderid)
										| url == null | "".equals(url)) {
									Toast.makeText(Recharge.this,
											"提交失败，网络异常,请检查网络", Toast.LENGTH_SHORT)
											.show();
								} else {
									// Alipay is given mHandler, the handler in this activity that
									// reads the pay result.
									Alipay alipay = new Alipay(
											Recharge.this.mHandler, url, orderid,
											Recharge.this);
									PayInfo info = new PayInfo();
									info.setName("活动购买");
									info.setDesc("活动购买");
									Double ptPriceDoub = 0.00;
									// The text reaching here already passed the parse and minimum
									// check in the button handler. Input that failed to parse
									// there was treated as 0 and never sent, so this parse works
									// on the same accepted value.
									if (ptPrice != null && !"".equals(ptPrice)) {
										ptPriceDoub = Double
												.parseDouble(ptPrice);
									}
									if (ptPriceDoub < 0.01)
									{
										Toast.makeText(Recharge.this,
												"金额不得小于0.01元", 0).show();
									} else {
										info.setPrice(ptPriceDoub);
										info.setRate(1.0);
										alipay.pay(info);
									}

								}

							}
						}
					});
		}

	}

	/**
	 * Handler() binds to the looper of the thread that creates this activity, the main thread. So
	 * the toasts and startActivity below run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult is built from the string in msg.obj, and its result status alone picks
				// the branch below.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(Recharge.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(Recharge.this,
							WalletActivity.class);
					// 去除Activity栈中的历史记录,也就是finish相关界面
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// With CLEAR_TOP and no SINGLE_TOP, a standard WalletActivity already in the
					// stack is recreated. Its onCreate then runs again and reloads the balance.
					startActivity(intent);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(Recharge.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(Recharge.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(Recharge.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Any other what value is ignored.
			default:
				break;
			}
		};
	};
}
