/*
 * Screen for paying a booking. onCreate reads price, duration, time, order item, zxsid and name
 * from the intent extras, then starts two background requests that fill in the balance and stone
 * count. Tapping a payment row or radio sets paySeleState, and the pay button dispatches on it to
 * one of three paths. The Alipay path gets an order id from submitOrder, then pays through Alipay,
 * with the result handled by mHandler. The balance path calls payByyue, and the stone path calls
 * payBystone with price × 100. Each successful path opens DoctorOrder with CLEAR_TOP, passing
 * zxsid, setime and name.
 */
package com.quavetor.seek;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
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
import com.quavetor.utils.UserUtil;
import com.quavetor.utils.alipay.Alipay;
import com.quavetor.utils.alipay.PayInfo;
import com.quavetor.utils.alipay.PayResult;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorPay extends BaseActivity {
	ImageView title_back;
	TextView tv_price, tv_num, tv_time, tv_total_price, tv_pay, tv_balance;
	private RadioButton rb_zfb2, rb_xqt, rb_stb;
	private RelativeLayout rl_zfb2, rl_xqt, rl_stb;
	private Button btn_pay;
	private TextView tv_stb, tv_name;
	/**
	 * Stone count for the stone path, set by getStbOrder as ptPrice × 100; it keeps its previous
	 * value (0.0 at first) when ptPrice is null or empty.
	 */
	private double parseDouble;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_pay);

		title_back = (ImageView) findViewById(R.id.title_back);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_stb = (TextView) findViewById(R.id.tv_stb);// 石头币

		title_back.setOnClickListener(new MyOnClickListener());
		// The extras go into fields declared further down, which the three payment methods send as
		// they are; a missing extra leaves its field null.
		Intent intent = getIntent();
		ptPrice = intent.getStringExtra("ptPrice");
		time = intent.getStringExtra("time");
		setime = intent.getStringExtra("setime");
		orderitme = intent.getStringExtra("orderitme");
		zxsid = intent.getStringExtra("zxsid");
		name = intent.getStringExtra("name");
		// These two calls must come after the findViewById calls above, because their async
		// callbacks write tv_balance and tv_stb.
		getXqtye();
		initStb();
		// 设置顶部控件显示的内容
		if (ptPrice != null && time != null && setime != null) {
			tv_price.setText(ptPrice + "元");
			tv_num.setText(time + "分钟");
			tv_time.setText(setime);
			tv_total_price.setText(ptPrice + "元");
		}
		// 设置底部总价格
		tv_pay.setText(ptPrice);

		// Until a row or radio is tapped, paySeleState stays 0, so the pay button only shows a
		// prompt.
		selectPay();

		btn_pay.setOnClickListener(new PayOnClickListener());
	}

	// 选择支付
	public void selectPay() {
		// Each row and radio gets its own listener instance; SelePayOnClickListener keeps no state
		// of its own, so this acts like one shared instance.
		rl_zfb2 = (RelativeLayout) findViewById(R.id.rl_zfb2);
		rl_xqt = (RelativeLayout) findViewById(R.id.rl_xqt);
		rl_stb = (RelativeLayout) findViewById(R.id.rl_stb);
		rb_zfb2 = (RadioButton) findViewById(R.id.rb_zfb2);
		rb_xqt = (RadioButton) findViewById(R.id.rb_xqt);
		rb_stb = (RadioButton) findViewById(R.id.rb_stb);
		rl_stb.setOnClickListener(new SelePayOnClickListener());
		rb_stb.setOnClickListener(new SelePayOnClickListener());
		rl_zfb2.setOnClickListener(new SelePayOnClickListener());
		rb_zfb2.setOnClickListener(new SelePayOnClickListener());
		rl_xqt.setOnClickListener(new SelePayOnClickListener());
		rb_xqt.setOnClickListener(new SelePayOnClickListener());
	}

	// 支付宝接口
	public void getOrder() {
		// First step of the Alipay path: asks the server for an order id for ptPrice and
		// orderitme, then passes that id, the notify URL and mHandler to Alipay.
		if (UserUtil.checkUserId(this)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("ordertype", "1");
			params.put("userid", XQApplication.userid);
			params.put("fee", ptPrice);
			params.put("orderinfo", orderitme);
			params.put("usertype", "1");

			client.get(Contants.PHOTO_URL + "/XqApliayAPI/submitOrder", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					if (statusCode == 200 && response != null) {
						String str = response.toString();
						Log.i("订单号信息", str + "xooooooooooooo");
						Gson gson = new Gson();
						// Gson maps the whole reply onto OrderBean; a reply without data leaves
						// orderBean.data null, which the next check turns into a failure toast.
						OrderBean orderBean = gson.fromJson(str, OrderBean.class);
						// 下单失败时没有订单
						if (orderBean.data == null) {
							Toast.makeText(DoctorPay.this, "支付失败", Toast.LENGTH_SHORT).show();
							return;
						}
						String orderid = orderBean.data.orderid;
						// 类似于购物车，这个类是用来保存所需要购买的商品的最基本信息的，可根据自己所需进行相关信息的保存和传递
						Alipay alipay = new Alipay(mHandler, Contants.PHOTO_URL + "/XqApliayAPI/notifyurl", orderid,
								DoctorPay.this);
						PayInfo payInfo = new PayInfo();
						payInfo.setName("预约订单");
						payInfo.setDesc("购买预约订单");
						// A null or empty ptPrice pays 0.0; a non-numeric one makes parseDouble
						// throw NumberFormatException inside this callback.
						Double price = 0.0;
						if (ptPrice != null && !"".equals(ptPrice)) {
							price = Double.parseDouble(ptPrice);
						}
						payInfo.setPrice(price);
						payInfo.setRate(1.0);
						alipay.pay(payInfo);

					}
				}

			});
		}
	}

	/**
	 * Set from intent extras in onCreate and reused by every payment path and every DoctorOrder
	 * hand-off.
	 */
	private String orderitme;
	private String zxsid;
	private String name;
	String ptPrice, time, setime;

	// 信币支付
	public void getXinOrder() {
		if (UserUtil.checkUserId(this)) {
			// waitDialog comes from BaseActivity; it is dismissed in onFailure and after a 200
			// reply with a body.
			waitDialog.show();
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("type", "1");
			params.put("userid", XQApplication.userid);
			params.put("fee", ptPrice);
			params.put("info", orderitme);
			params.put("usertype", "1");

			client.get(Contants.PHOTO_URL + "/XqApliayAPI/payByyue", params, new JsonHttpResponseHandler() {
				// These live on the handler object, so they stay null if the JSON lacks either
				// key, and the toast below then shows "null".
				private String code, msg;

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					if (statusCode == 200 && response != null) {
						try {
							code = response.get("code").toString();
							msg = response.get("msg").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(DoctorPay.this, "" + msg, Toast.LENGTH_SHORT).show();
						// Only code "1" moves on to DoctorOrder; any other code keeps the user
						// here with the server msg shown.
						if ("1".equals(code)) {
						Intent intent = new Intent(DoctorPay.this, DoctorOrder.class);
						// If DoctorOrder is already in the back stack, CLEAR_TOP finishes the
						// activities above it, this screen included, so Back does not return to
						// payment.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("id", zxsid);
						intent.putExtra("payTag", "" + setime);
						intent.putExtra("name", "" + name);
						startActivity(intent);
						}
						waitDialog.dismiss();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					Log.i("DoctorInfo", "网络异常");
					waitDialog.dismiss();
					Toast.makeText(DoctorPay.this, "网络异常", Toast.LENGTH_SHORT).show();
				}

			});
		}
	}

	/**
	 * Set by SelePayOnClickListener and read by PayOnClickListener; value 3, set by the stone row
	 * or radio, selects getStbOrder.
	 */
	private int paySeleState = 0;// 0 没有支付宝方式 1支付宝 2信

	/**
	 * 石头支付
	 */
	public void getStbOrder() {
		if (UserUtil.checkUserId(DoctorPay.this)) {
			if (ptPrice != null && !"".equals(ptPrice)) {
				// Example: ptPrice "12.5" gives 1250.0, which is sent below as the string
				// "1250.0".
				parseDouble = Double.parseDouble(ptPrice) * 100;
			} else {
				// The request still goes out after this log, with parseDouble at whatever value it
				// held before.
				Log.i("DoctorPay", "价格数据不对");
			}
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", XQApplication.userid);// 用户id
			params.put("stonenum", parseDouble + "");
			params.put("bookid", orderitme);

			client.get(Contants.PHOTO_URL + "/XqApliayAPI/payBystone", params, new JsonHttpResponseHandler() {
				private String code, msg;

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

					super.onSuccess(statusCode, headers, response);

					if (statusCode == 200 && response != null) {
						try {
							code = response.get("code").toString();
							msg = response.get("msg").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(DoctorPay.this, "" + msg, Toast.LENGTH_SHORT).show();
						// The null check covers a reply that lacked the code key, since the catch
						// above leaves code unset.
						if (code != null && "1".equals(code)) {
							Intent intent = new Intent(DoctorPay.this, DoctorOrder.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("id", zxsid);
							intent.putExtra("payTag", "" + setime);
							intent.putExtra("name", "" + name);
							startActivity(intent);
						}
					}
				}

			});
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SDK_PAY_FLAG: {
				// handleMessage casts msg.obj to String, so SDK_PAY_FLAG messages must carry the
				// pay result text.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(DoctorPay.this, "支付成功", Toast.LENGTH_SHORT).show();
					// Same hand-off as the balance and stone paths; only resultStatus "9000"
					// reaches it, while "8000" and all other values stay on this screen.
					Intent intent = new Intent(DoctorPay.this, DoctorOrder.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("id", zxsid);
					intent.putExtra("payTag", "" + setime);
					intent.putExtra("name", "" + name);
					startActivity(intent);

				} else {
					// 判断resultStatus 为非"9000"则代表可能支付失败
					// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(DoctorPay.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(DoctorPay.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows msg.obj as text and changes no state.
				Toast.makeText(DoctorPay.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * The what values handleMessage switches on; any other value falls to default and is ignored.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	class SelePayOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Row and radio ids map in pairs to one state, so tapping either view checks one
			// radio, clears the other two and records 1, 2 or 3.
			switch (v.getId()) {
			case R.id.rl_zfb2:
				rb_zfb2.setChecked(true);
				rb_xqt.setChecked(false);
				rb_stb.setChecked(false);
				paySeleState = 1;
				break;
			case R.id.rb_zfb2:
				rb_zfb2.setChecked(true);
				rb_xqt.setChecked(false);
				rb_stb.setChecked(false);
				paySeleState = 1;
				break;
			case R.id.rl_xqt:
				rb_zfb2.setChecked(false);
				rb_xqt.setChecked(true);
				rb_stb.setChecked(false);
				paySeleState = 2;
				break;
			case R.id.rb_xqt:
				rb_zfb2.setChecked(false);
				rb_xqt.setChecked(true);
				rb_stb.setChecked(false);
				paySeleState = 2;
				break;
			case R.id.rl_stb:
				rb_zfb2.setChecked(false);
				rb_xqt.setChecked(false);
				rb_stb.setChecked(true);
				paySeleState = 3;
				break;
			case R.id.rb_stb:
				rb_zfb2.setChecked(false);
				rb_xqt.setChecked(false);
				rb_stb.setChecked(true);
				paySeleState = 3;
				break;

			default:
				break;
			}
		}
	}

	class PayOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Reads the last selection: 0 prompts for a choice, 1 to 3 start a payment path, and
			// any other value does nothing.
			switch (paySeleState) {
			case 0:
				Toast.makeText(DoctorPay.this, "请先选择支付宝方式", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				getOrder();
				break;
			case 2:
				getXinOrder();
				break;
			case 3:
				getStbOrder();
				break;
			default:
				break;
			}

		}

	}

	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Closes this screen without paying.
			finish();
		}

	}

	/**
	 * 获取余额
	 */
	public void getXqtye() {
		// POSTs user_id to the balance endpoint and shows data.yue in tv_balance, or "0元" when yue
		// is empty or the text "null".
		if (UserUtil.checkUserId(DoctorPay.this)) {

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("user_id", XQApplication.userid);
			client.post(Contants.PHOTO_URL + "/XqUserAPI/yue", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					String str = response.toString();
					Log.i("余额信息", str + "xoooooooooooooooooooo");
					if (statusCode == 200) {
						try {
							// getJSONObject throws JSONException when data is absent or not an
							// object; the code check is then skipped and tv_balance keeps its
							// layout text.
							JSONObject jsonObject = response.getJSONObject("data");
							String code = response.get("code").toString();
							if ("1".equals(code)) {
								String yue = jsonObject.get("yue").toString();
								// The "null" comparison catches JSON null values, whose toString
								// gives "null".
								if (!"".equals(yue) && !"null".equals(yue) && yue != null) {
									tv_balance.setText(yue + "元");
								} else {
									tv_balance.setText("0元");
								}

							}
						} catch (JSONException e) {

							e.printStackTrace();
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

					super.onFailure(statusCode, headers, responseBody, error);
					// Only a toast is shown, so tv_balance keeps its layout text.
					Toast.makeText(DoctorPay.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 获取石头币
	 */
	public void initStb() {
		// GETs the qdjk endpoint and shows data.sumstone in tv_stb with the 个 suffix, or "0个" when
		// it is empty or JSON null.
		if (UserUtil.checkUserId(DoctorPay.this)) {
			RequestParams params = new RequestParams();
			params.put("user_id", XQApplication.userid);
			// 数据请求
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(Contants.PHOTO_URL + "/XqUserAPI/qdjk", params, new JsonHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					if (statusCode == 200 && response != null) {
						try {
							String code = response.get("code").toString();

							if (code != null && "1".equals(code)) {
								JSONObject jsonObject = response.getJSONObject("data");
								String sumstone = jsonObject.get("sumstone").toString();
								if (!"".equals(sumstone) && !"null".equals(sumstone) && sumstone != null) {
									tv_stb.setText(sumstone + "个");
								} else {
									tv_stb.setText("0个");
								}

							}

						} catch (Exception e) {

							// A missing key or a non-object data field lands here and leaves
							// tv_stb unchanged.
							e.printStackTrace();
						}

					}
				}
			});
		}
	}

}
