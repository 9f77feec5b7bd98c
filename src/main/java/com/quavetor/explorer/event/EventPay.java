/*
 * Lets the user pay an event's fee either through the Alipay class or through the payByyue
 * endpoint. onCreate reads fee and activityid from the intent, shows the price and wires both
 * payment rows and their radio buttons, but only when UserUtil.checkUserId passes. The Alipay
 * option calls getZfbOrder, which submits an order, then hands the returned order id and URL to
 * Alipay; the outcome comes back through mHandler. The other option calls getXinOrder, which pays
 * through payByyue and shows the server's message. On success both paths reopen EventContent with
 * FLAG_ACTIVITY_CLEAR_TOP, passing on this screen's own "eventId" extra.
 */
package com.quavetor.explorer.event;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.UserUtil;
import com.quavetor.utils.alipay.Alipay;
import com.quavetor.utils.alipay.PayInfo;
import com.quavetor.utils.alipay.PayResult;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPay extends BaseActivity {

	RadioButton rb_zfb1;
	RadioButton rb_zfb2;
	RelativeLayout rl_zfb1;
	RelativeLayout rl_zfb2;
	ImageView title_back;

	private RadioButton rb_xqt;
	private RelativeLayout rl_xqt;
	/**
	 * The fee is kept as the string from the intent. Both requests send it as-is, and only the
	 * Alipay path parses it to a number.
	 */
	private String fee;
	private TextView tv_pri;

	private TextView tv_per;
	/**
	 * Both are filled from the submitOrder response before the Alipay payment starts.
	 */
	private String orderid = null;
	private String url = null;
	private String activityid;
	/**
	 * This is the message code mHandler acts on, with the payment result string carried in obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_event_pay);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(new BackOnClickListener());

		if (UserUtil.checkUserId(this)) {
			Intent intent = getIntent();
			fee = intent.getStringExtra("fee");
			activityid = intent.getStringExtra("activityid");
			LogUtils.i("活动报名" + activityid);
			tv_pri = (TextView) findViewById(R.id.tv_pri);
			tv_pri.setText(fee + "元");
			initPay();
		}
	}

	private void initPay() {
		rl_zfb2 = (RelativeLayout) findViewById(R.id.rl_zfb2);
		rl_xqt = (RelativeLayout) findViewById(R.id.rl_xqt);

		rb_zfb2 = (RadioButton) findViewById(R.id.rb_zfb2);
		rb_xqt = (RadioButton) findViewById(R.id.rb_xqt);

		// Row and button share the same action, so every tap sends a new request.
		rl_zfb2.setOnClickListener(new ZFB2PayOnClickListener());
		rb_zfb2.setOnClickListener(new ZFB2PayOnClickListener());

		rl_xqt.setOnClickListener(new XQTPayOnClickListener());
		rb_xqt.setOnClickListener(new XQTPayOnClickListener());
	}

	/**
	 * The Handler is built with the no-argument constructor on the thread that creates the
	 * activity, so handleMessage runs on that thread's Looper. There it can show toasts and start
	 * activities.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 同步返回的结果必须放置到服务端进行验证
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(EventPay.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent(EventPay.this,
							EventContent.class);

					// This forwards the "eventId" extra of this screen's own intent. That key is
					// separate from the "activityid" read in onCreate, so EventContent gets null
					// if the starter did not set it.
					intent.putExtra("eventId", getIntent().getStringExtra("eventId"));
					// If an EventContent is already in the back stack, the activities above it,
					// including this one, are cleared instead of stacking a new copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(EventPay.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(EventPay.this, "支付失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	public void getZfbOrder() {
		waitDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Fixed ordertype and usertype values go with the user id and fee, and the activity id is
		// sent as orderinfo.
		params.put("ordertype", "3");
		params.put("userid", XQApplication.userid);
		params.put("fee", fee);
		params.put("orderinfo", activityid);
		params.put("usertype", "1");

		client.get(Contants.PHOTO_URL + "/XqApliayAPI/submitOrder", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						waitDialog.dismiss();
						super.onSuccess(statusCode, headers, response);
						if (statusCode == 200 && response != null) {
							String str = response.toString();
							Gson gson = new Gson();
							OrderBean orderBean = gson.fromJson(str,
									OrderBean.class);
							orderid = orderBean.data.orderid;
							// The server returns a relative URL, which is joined to
							// Contants.PHOTO_URL before it is passed to Alipay.
							url = Contants.PHOTO_URL + orderBean.data.url;
							Alipay alipay = new Alipay(mHandler, url, orderid,
									EventPay.this);
							PayInfo payInfo = new PayInfo();
							payInfo.setName("活动报名");
							payInfo.setDesc("活动报名");
							// An absent or empty fee stays 0.00 and is refused by the check below.
							// For example, "0.005" is refused while "0.01" passes. A non-numeric
							// fee makes parseDouble throw NumberFormatException.
							Double ptPriceDoub = 0.00;
							if (fee != null && !"".equals(fee)) {
								ptPriceDoub = Double.parseDouble(fee);
							}

							if (ptPriceDoub < 0.01) {
								Toast.makeText(EventPay.this, "金额不得小于0.01元", Toast.LENGTH_SHORT).show();
							} else {
								payInfo.setPrice(ptPriceDoub);
								payInfo.setRate(1.0);
								alipay.pay(payInfo);
							}

						}
					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						waitDialog.dismiss();
						Toast.makeText(EventPay.this, "支付异常,请重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(e, errorResponse);
					}
				});

	}

	public void getXinOrder() {
		waitDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("type", "3");
		params.put("userid", XQApplication.userid);
		params.put("fee", fee);
		params.put("info", activityid);
		params.put("usertype", "1");
		client.get(Contants.PHOTO_URL + "/XqApliayAPI/payByyue", params,
				new JsonHttpResponseHandler() {

					// These are fields of this handler instance, filled from the response and read
					// just after.
					private String code;
					private String msg;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						waitDialog.dismiss();
						if (statusCode == 200 && response != null) {
							try {
								// If either key is missing, get throws JSONException. The stack
								// trace is printed and the steps below run with whatever was set
								// before.
								code = response.get("code").toString();
								msg = response.get("msg").toString();

							} catch (JSONException e) {
								e.printStackTrace();
							}
							Toast.makeText(EventPay.this, "" + msg,
									Toast.LENGTH_SHORT).show();
							// Any code other than "1" stops after the toast and leaves the user on
							// this screen to try again.
							if (!"1".equals(code)) {
								return;
							}
							// finish only marks the activity to close, so getIntent and
							// startActivity below still work on it.
							EventPay.this.finish();
							Intent intent = new Intent(EventPay.this,
									EventContent.class);
							intent.putExtra("eventId", getIntent().getStringExtra("eventId"));
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}

					}

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						waitDialog.dismiss();
						Toast.makeText(EventPay.this, "支付异常,请重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(e, errorResponse);
					}
				});

	}

	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class ZFB2PayOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each listener sets both buttons itself, so only the chosen option shows as checked
			// before its request is sent.
			rb_xqt.setChecked(false);
			rb_zfb2.setChecked(true);
			getZfbOrder();
		}
	}

	class XQTPayOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			rb_zfb2.setChecked(false);
			rb_xqt.setChecked(true);
			getXinOrder();
		}
	}
}
