/*
 * Lets the user pick one or more report categories by tapping paired text views, recording each
 * pick as a type code in typeArr, then passes the non-empty codes to SpReportContent. On creation
 * it asks the server for the user's membership state, and only a 200 reply with a body wires the
 * next button and may set huiyuan from the reply's "data" object. A huiyuan of "1" goes straight
 * to the content screen. Any other value opens a dialog offering either a one-off order (getOrder,
 * whose payment result returns through mHandler) or the VIP screen. The static spReportSelect
 * exposes the running instance so later screens in the flow can finish it.
 */
package com.quavetor.explorer.spectest;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.domain.PayOneInfo;
import com.quavetor.globle.XQApplication;
import com.quavetor.user.vip.VipActivity;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.alipay.Alipay;
import com.quavetor.utils.alipay.PayInfo;
import com.quavetor.utils.alipay.PayResult;
import com.quavetor.view.AutoLineViewGroup;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专业测试报告领取选择
 * */
public class SpReportSelect extends BaseActivity {
	TextView textview;
	/**
	 * One slot per category, where "" means unselected and any other value is the code written by
	 * WXOnClickListener; for example, tapping tv_wx2 sets slot 1 to "6".
	 */
	String [] typeArr = new String[]{"","","","","","","",""};
	private String[] strs = new String[0];
	//判断是否是会员。
	private String huiyuan;
	//下一步按钮
	Button bt_sp_report_content;
	/**
	 * Values of Message.what that mHandler switches on.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.explorer_sp_report_select);
    	// Publishes this instance through the static field so SpReportTestResult can finish this
    	// screen when the user leaves the result screen.
    	spReportSelect = this;
    	// isVip runs asynchronously, and the next button is attached to ContentOnClickListener
    	// only inside its success callback, after selec has already wired the category views.
    	isVip();
    	selec();
    	//返回按钮
    	ImageView title_back = (ImageView) findViewById(R.id.title_back);
    	title_back.setOnClickListener(new OnClickListener() {
			
    		@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
    //跳转到测试内容
    private void toTestContent(){
    	// Keeps only the non-empty slots, in index order, so selecting tv_wx3 and then tv_wx1
    	// still yields ["5", "7"].
    	ArrayList<String> typeList =new  ArrayList<String>();
    	for(String i:typeArr){
    		if(!"".equals(i)){
    			typeList.add(i);
    		}
    	}
    	Bundle bundle = new Bundle();
    	bundle.putStringArrayList("typeList", typeList);
    	Intent intent = new Intent(SpReportSelect.this,SpReportContent.class);
    	intent.putExtras(bundle);
    	startActivity(intent);
    	
    }
    private void openVip() {
		// Finishing before starting VipActivity removes this screen from the back stack, so
		// backing out of the VIP screen does not return here.
		finish();
		Intent intent = new Intent(SpReportSelect.this, VipActivity.class);
		startActivity(intent);
	}
    
    private void payOne() {
    	
	}
    
    //充值一元获取订单号
    private String orderid;
    /**
     * Built with the default constructor on the main thread, so it uses that thread's Looper and
     * its toasts and toTestContent run on the UI thread. For SDK_PAY_FLAG, msg.obj must be the raw
     * result string that PayResult parses, and only status "9000" continues to the content screen
     * with the current selections.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unused")
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(SpReportSelect.this, "支付成功", Toast.LENGTH_SHORT).show();
					toTestContent();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(SpReportSelect.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(SpReportSelect.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				// Shows msg.obj unchanged, appended to the prefix text.
				Toast.makeText(SpReportSelect.this,"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
    
	private AlertDialog mdialog;
	private String url;
    /**
     * Requests a new order from submitOrder with fixed parameters plus the current user id. On
     * success it parses the reply into PayOneInfo, stores orderid and url, and starts an Alipay
     * payment that reports back to mHandler. Any exception while parsing or starting the payment,
     * for example getData() returning null, is only printed, so no payment starts and the user
     * sees no message.
     */
    public void getOrder(){
		AsyncHttpClient client =new AsyncHttpClient();
		RequestParams params=new RequestParams();
		params.put("ordertype", "6");
		params.put("orderinfo", "1");
		params.put("userid", XQApplication.userid);
		params.put("fee", "1");
		params.put("usertype", "1");
		
		client.get(Contants.PHOTO_URL + "/XqApliayAPI/submitOrder", params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// A reply with a non-200 status or no body falls through without any feedback.
				if (statusCode == 200 && response!=null) {
					String str =response.toString();
					try {
						PayOneInfo payinfo =new PayOneInfo();
						Gson json = new Gson();
						payinfo =json.fromJson(str, PayOneInfo.class);
						
						orderid = payinfo.getData().getOrderid();
						url = payinfo.getData().getUrl();
						LogUtils.i("1元支付："+ orderid + "-----"+Contants.PHOTO_URL+ url);
						
						
						// The server returns a relative url, so it is prefixed with PHOTO_URL, the
						// same combined value that the line above logs.
						final Alipay alipay = new Alipay(mHandler, (Contants.PHOTO_URL+url), orderid, SpReportSelect.this);
						
						PayInfo payInfo = new PayInfo();
						payInfo.setName("huiyuangoum");
						payInfo.setDesc("huiyuangoumjiage");
						// Price and rate are both 1 here.
						payInfo.setPrice(1*1);
						payInfo.setRate(1*1);
						alipay.pay(payInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				super.onFailure(e, errorResponse);
				Toast.makeText(SpReportSelect.this, "访问失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	TextView tv_wx1,tv_wx2,tv_wx3,tv_wx4,tv_wx5,tv_wx6,tv_wx7,tv_wx8;
	//选中后：
	TextView tv_sz1,tv_sz2,tv_sz3,tv_sz4,tv_sz5,tv_sz6,tv_sz7,tv_sz8;
	AutoLineViewGroup autoLineViewGroup;
    /**
     * Each listener switches on v.getId(), so a single listener class serves all seven unselected
     * views and another serves all seven selected views. The findViewById calls must succeed for
     * every listed id, or the setOnClickListener calls below throw.
     */
    public void selec(){
    	tv_wx1 = (TextView) findViewById(R.id.tv_wx1);
    	tv_wx2 = (TextView) findViewById(R.id.tv_wx2);
    	tv_wx3 = (TextView) findViewById(R.id.tv_wx3);
    	tv_wx5 = (TextView) findViewById(R.id.tv_wx5);
    	tv_wx6 = (TextView) findViewById(R.id.tv_wx6);
    	tv_wx7 = (TextView) findViewById(R.id.tv_wx7);
    	tv_wx8 = (TextView) findViewById(R.id.tv_wx8);
    	
    	tv_sz1 = (TextView) findViewById(R.id.tv_sz1);
    	tv_sz2 = (TextView) findViewById(R.id.tv_sz2);
    	tv_sz3 = (TextView) findViewById(R.id.tv_sz3);
    	tv_sz5 = (TextView) findViewById(R.id.tv_sz5);
    	tv_sz6 = (TextView) findViewById(R.id.tv_sz6);
    	tv_sz7 = (TextView) findViewById(R.id.tv_sz7);
    	tv_sz8 = (TextView) findViewById(R.id.tv_sz8);
    	
    	tv_wx1.setOnClickListener(new WXOnClickListener());
    	tv_wx2.setOnClickListener(new WXOnClickListener());
    	tv_wx3.setOnClickListener(new WXOnClickListener());
    	tv_wx5.setOnClickListener(new WXOnClickListener());
    	tv_wx6.setOnClickListener(new WXOnClickListener());
    	tv_wx7.setOnClickListener(new WXOnClickListener());
    	tv_wx8.setOnClickListener(new WXOnClickListener());
    	
    	tv_sz1.setOnClickListener(new SZOnClickListener());
    	tv_sz2.setOnClickListener(new SZOnClickListener());
    	tv_sz3.setOnClickListener(new SZOnClickListener());
    	tv_sz5.setOnClickListener(new SZOnClickListener());
    	tv_sz6.setOnClickListener(new SZOnClickListener());
    	tv_sz7.setOnClickListener(new SZOnClickListener());
    	tv_sz8.setOnClickListener(new SZOnClickListener());
    	
    }
    
    //判断是否是会员
    public void isVip(){
		// The success callback first finds and wires bt_sp_report_content, then reads the
		// membership flag into huiyuan; a failed reply leaves huiyuan null, which
		// ContentOnClickListener treats as not a member.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", XQApplication.userid);
		client.get(Contants.PHOTO_URL + "/XqApliayAPI/getmemdeadline", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (statusCode == 200 && response != null) {
								bt_sp_report_content = (Button) findViewById(R.id.bt_sp_report_content);
								bt_sp_report_content.setOnClickListener(new ContentOnClickListener());
								try {
									JSONObject jsonObject = response.getJSONObject("data");
									// org.json's getJSONObject throws JSONException instead of
									// returning null when "data" is missing, so that case lands in
									// the catch below and huiyuan stays unset.
									if (jsonObject != null) {
										//判断是否是VIP
										huiyuan = jsonObject.get("huiyuan").toString();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}else {
							// Reached only when onSuccess reports a status other than 200 or a
							// null body; the button is not wired in this case.
							Toast.makeText(SpReportSelect.this, "网络差请稍后尝试", Toast.LENGTH_SHORT).show();
						}

					}
				});
	}
    /**
     * Marks a category as selected by hiding the unselected view, showing its selected twin and
     * writing the category code into the matching slot. Each code is the slot index plus 5, for
     * example tv_wx6 writes "10" into slot 5.
     */
    class WXOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tv_wx1:
				tv_wx1.setVisibility(View.GONE);
				tv_sz1.setVisibility(View.VISIBLE);
				typeArr[0] = "5";
				break;
			case R.id.tv_wx2:
				tv_wx2.setVisibility(View.GONE);
				tv_sz2.setVisibility(View.VISIBLE);
				typeArr[1] = "6";
				break;
			case R.id.tv_wx3:
				tv_wx3.setVisibility(View.GONE);
				tv_sz3.setVisibility(View.VISIBLE);
				typeArr[2] = "7";
				break;
			case R.id.tv_wx5:
				tv_wx5.setVisibility(View.GONE);
				tv_sz5.setVisibility(View.VISIBLE);
				typeArr[4] = "9";
				break;
			case R.id.tv_wx6:
				tv_wx6.setVisibility(View.GONE);
				tv_sz6.setVisibility(View.VISIBLE);
				typeArr[5] = "10";
				break;
			case R.id.tv_wx7:
				tv_wx7.setVisibility(View.GONE);
				tv_sz7.setVisibility(View.VISIBLE);
				typeArr[6] = "11";
				break;
			case R.id.tv_wx8:
				tv_wx8.setVisibility(View.GONE);
				tv_sz8.setVisibility(View.VISIBLE);
				typeArr[7] = "12";
				break;
			default:break;
			}
		}
		
	}
	/**
	 * Reverses WXOnClickListener for the same view pair and resets the slot to "", which both
	 * toTestContent and ContentOnClickListener read as unselected.
	 */
	class SZOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tv_sz1:
				tv_wx1.setVisibility(View.VISIBLE);
				tv_sz1.setVisibility(View.GONE);
				typeArr[0] = "";
				break;
			case R.id.tv_sz2:
				tv_wx2.setVisibility(View.VISIBLE);
				tv_sz2.setVisibility(View.GONE);
				typeArr[1] = "";
				break;
			case R.id.tv_sz3:
				tv_wx3.setVisibility(View.VISIBLE);
				tv_sz3.setVisibility(View.GONE);
				typeArr[2] = "";
				break;
			case R.id.tv_sz5:
				tv_wx5.setVisibility(View.VISIBLE);
				tv_sz5.setVisibility(View.GONE);
				typeArr[4] = "";
				break;
			case R.id.tv_sz6:
				tv_wx6.setVisibility(View.VISIBLE);
				tv_sz6.setVisibility(View.GONE);
				typeArr[5] = "";
				break;
			case R.id.tv_sz7:
				tv_wx7.setVisibility(View.VISIBLE);
				tv_sz7.setVisibility(View.GONE);
				typeArr[6] = "";
				break;
			case R.id.tv_sz8:
				tv_wx8.setVisibility(View.VISIBLE);
				tv_sz8.setVisibility(View.GONE);
				typeArr[7] = "";
				break;
			default:break;
			}
		}
		
	}
	class ZFB2PayOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			
		}
		
	}
	/**
	 * 跳转到测试内容
	 * 
	 * */
	@SuppressLint("NewApi")
	class ContentOnClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Becomes true if any slot is non-empty, so at least one selected category is needed
			// to go on.
			boolean anySelected =false;
			for(String str:typeArr){
				if(!"".equals(str)){
					anySelected=true;
				}
			}
			if (!anySelected) {
				Toast.makeText(SpReportSelect.this, "请选择一个测试项目", Toast.LENGTH_SHORT).show();
			}else {
				// The null check runs first, so a huiyuan left null by a failed or unparsed isVip
				// reply goes to the payment dialog instead of throwing on equals.
				if (!StringUtils.isNull(huiyuan)&& huiyuan.equals("1")) {
					toTestContent();
				} else {
					// This local mdialog hides the field of the same name, and both click handlers
					// below dismiss this local dialog. setContentView is applied to the window
					// after show(), replacing the dialog's default content with dialog_one_pay.
					final AlertDialog mdialog = new AlertDialog.Builder(SpReportSelect.this).create();
					mdialog.show();
					mdialog.getWindow().setContentView(R.layout.dialog_one_pay);
					mdialog.getWindow().findViewById(R.id.tv_dialog_onepay).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtils.i("点击一元支付");
							mdialog.dismiss();
							// The dialog is dismissed before getOrder starts its asynchronous
							// request, and the payment result later arrives through mHandler.
							getOrder();
						}
					});
					mdialog.getWindow().findViewById(R.id.tv_dialog_vip).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtils.i("点击了开通VIP");
							mdialog.dismiss();
							openVip();
						}
					});		
				}
			}
			
		}
		
	}
    /**
     * Set in onCreate and read by SpReportTestResult to finish this screen. It stays null until an
     * instance has been created.
     */
    static SpReportSelect spReportSelect = null;
	
}
