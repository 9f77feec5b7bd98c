/*
 * Pays for a membership period chosen earlier, taking price and period from the launching intent.
 * When the user id check passes, onCreate asks the server for an order at once and stores the
 * returned order id and pay URL. The Alipay option reads those two fields later, so a tap before
 * that response arrives gets a network-error toast. The rl_xqt option sends its own payment
 * request and returns to VipInfo when the server reports success; the rl_hf option only shows an
 * unavailable toast. Alipay results come back through mHandler, which reports the status.
 */
package com.quavetor.user.vip;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.quavetor.utils.UserUtil;
import com.quavetor.utils.alipay.Alipay;
import com.quavetor.utils.alipay.PayInfo;
import com.quavetor.utils.alipay.PayResult;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VipBuyPay extends BaseActivity {
	
	ImageView title_back;
	
	RelativeLayout rl_hf;
	RadioButton rb_hf;
	RelativeLayout rl_zfb1;
	RadioButton rb_zfb1;
	RelativeLayout rl_zfb2;
	RadioButton rb_zfb2;
	private RelativeLayout rl_xqt;
	private RadioButton rb_xqt;
	
	private TextView tv_pri;
	private TextView tv_per;
	
	private String price;
	private String period;
	
	/**
	 * Both stay null until the submitOrder response is parsed, and the Alipay listener checks them
	 * before it builds a payment.
	 */
	private String orderid=null;
	private String url=null;
	
	/**
	 * mHandler switches on these two values of msg.what and ignores any other value.
	 */
	private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_vip_buy_pay);
		
		title_back=(ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(new BackOnClickListener());	

		// If the check fails, price and period are never read and initPay is not called, so the
		// payment rows get no listeners and only the back arrow works.
		if (UserUtil.checkUserId(this)) {
			Intent intent = getIntent();
			price = intent.getStringExtra("price");
			period = intent.getStringExtra("period");
			tv_pri = (TextView) findViewById(R.id.tv_pri);
			tv_per = (TextView) findViewById(R.id.tv_per);

			tv_pri.setText(price + "元");
			tv_per.setText(period + "个月会员");
			
			// getOrder must run after price and period are read, because it sends them as the fee
			// and the order info.
			getOrder();
			
			initPay();
		}
	}
	
	private void initPay() {
		rl_hf = (RelativeLayout) findViewById(R.id.rl_hf);
		rl_zfb2 = (RelativeLayout) findViewById(R.id.rl_zfb2);
		rl_xqt = (RelativeLayout) findViewById(R.id.rl_xqt);
		
		rb_hf = (RadioButton) findViewById(R.id.rb_hf);
		rb_zfb2 = (RadioButton) findViewById(R.id.rb_zfb2);
		rb_xqt = (RadioButton) findViewById(R.id.rb_xqt);

		rl_hf.setOnClickListener(new HFPayOnClickListener());
		rb_hf.setOnClickListener(new HFPayOnClickListener());
		
		rl_zfb2.setOnClickListener(new ZFB2PayOnClickListener());
		rb_zfb2.setOnClickListener(new ZFB2PayOnClickListener());
		
		rl_xqt.setOnClickListener(new XQTPayOnClickListener());
		rb_xqt.setOnClickListener(new XQTPayOnClickListener());
	}
	
	public void getOrder(){
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("ordertype", "2");
		params.put("userid", XQApplication.userid);
		params.put("fee", price);
		params.put("orderinfo", period);
		params.put("usertype", "1");

		client.get(Contants.PHOTO_URL + "/XqApliayAPI/submitOrder", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A code other than 200 or a null response leaves orderid and url null, and the
				// Alipay listener then reports a network error.
				if(statusCode==200&&response!=null){
					String str = response.toString();
					Log.i("订单号信息", str+"xooooooooooooo");
					
							  Gson gson = new Gson();
							  
							  OrderBean orderBean = gson.fromJson(str, OrderBean.class);
							  
							  orderid = orderBean.data.orderid;
								
							  // The server returns a relative url, so the base URL is put in front
							  // to give the Alipay helper a full address.
							  url = Contants.PHOTO_URL +orderBean.data.url;
				}
			}
		});
	}
	
	public void getXinOrder(){
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		params.put("type", "2");
		params.put("userid", XQApplication.userid);
		params.put("fee", price);
		params.put("info", period);
		params.put("usertype", "1");

		client.get(Contants.PHOTO_URL + "/XqApliayAPI/payByyue", params, new JsonHttpResponseHandler() {
			
			private String code;
			private String msg;

			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if(statusCode==200&&response!=null){
					
					try {
						code = response.get("code").toString();
						msg = response.get("msg").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Any code other than the string 1, including a missing one, shows the server
					// message and keeps the user on this screen.
					if (!"1".equals(code)) {
						Toast.makeText(VipBuyPay.this, msg, Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(VipBuyPay.this, msg + ",请重新进入应用", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(VipBuyPay.this,VipInfo.class);
					// CLEAR_TOP brings back a VipInfo already in the task and removes the screens
					// above it, so the membership screen replaces the whole purchase flow.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			}
		});
	}
	
	class XQTPayOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			rb_hf.setChecked(false);
			rb_zfb2.setChecked(false);
			rb_xqt.setChecked(true);
			
			// The request goes out as soon as the option is tapped, with no confirm step, and
			// every tap sends another request.
			getXinOrder();
			
		}
	}
	
	class ZFB2PayOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			rb_hf.setChecked(false);
			rb_xqt.setChecked(false);
			rb_zfb2.setChecked(true);
			
			// orderid and url are only filled in when getOrder's response is parsed, so a tap
			// before then, or after that request failed, lands in this branch.
			if(orderid ==null | "".equals(orderid)| url== null| "".equals(url)){
				Toast.makeText(VipBuyPay.this, "提交失败，网络异常,请检查网络", Toast.LENGTH_SHORT).show();
			}else{
				Alipay alipay = new Alipay(mHandler, url, orderid, VipBuyPay.this);
				PayInfo payInfo = new PayInfo();
				payInfo.setName("huiyuangoum");
				payInfo.setDesc("huiyuangoumjiage");
				
				// A missing or empty price stays 0.00 and the next check rejects it. A price of
				// 0.005 is also rejected, while 0.01 goes on to Alipay.
				Double ptPriceDoub = 0.00;
				if (price != null && !"".equals(price)) {
					ptPriceDoub = Double.parseDouble(price);
				}
				if (ptPriceDoub < 0.01) {
					Toast.makeText(VipBuyPay.this, "金额不得小于0.01元", Toast.LENGTH_SHORT).show();
				} else {
					payInfo.setPrice(ptPriceDoub);
					payInfo.setRate(1.00);
					alipay.pay(payInfo);
				}
			}
		}
	}
	
	class HFPayOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Only updates the radio selection and says this method is unavailable; no request is
			// made.
			rb_hf.setChecked(true);
			rb_zfb2.setChecked(false);
			rb_xqt.setChecked(false);
			
			Toast.makeText(VipBuyPay.this, "暂未开通该方式，请选择其他方式支付", Toast.LENGTH_SHORT).show();
		}
	}
	
	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
	
	
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity. For
	 * SDK_PAY_FLAG, obj is read as a String and wrapped in PayResult, and the status read from it
	 * picks one of three toasts.
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    
                    // Status 9000 shows the success toast and opens VipInfo with CLEAR_TOP. 8000
                    // shows a toast saying the result is being confirmed. Any other status, null
                    // included, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(VipBuyPay.this, "支付成功，请重新进入应用", Toast.LENGTH_SHORT).show();
                        
                        Intent intent = new Intent(VipBuyPay.this,VipInfo.class);
    					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    					startActivity(intent);
                    } else {
                    	if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(VipBuyPay.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VipBuyPay.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(VipBuyPay.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };



}
