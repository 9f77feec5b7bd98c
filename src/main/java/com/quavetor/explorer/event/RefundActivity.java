/*
 * Requests a refund for one order whose id comes from the Intent extra "orderid". The submit
 * button only gets a listener when the user check passes. getDataForNet sends orderid and userid
 * to sendOrderRefund and counts the request as successful only when the response text contains the
 * refund-accepted message. In that case it returns result code 56 with the extra order=OK and
 * closes.
 */
package com.quavetor.explorer.event;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.UserUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 订单退款
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_refund1;
	private TextView tv_refund2;
	private TextView tv_refund3;
	private TextView tv_refund4;
	private ImageView title_back;
	private TextView tv_refund_commit;
	private String orderID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_activity);
		tv_refund1 = (TextView)findViewById(R.id.tv_refund1);
		tv_refund2 = (TextView)findViewById(R.id.tv_refund2);
		tv_refund3 = (TextView)findViewById(R.id.tv_refund3);
		tv_refund4 = (TextView)findViewById(R.id.tv_refund4);
		tv_refund_commit = (TextView)findViewById(R.id.tv_refund_commit);
		title_back = (ImageView)findViewById(R.id.title_back);
		orderID = getIntent().getStringExtra("orderid");
		if(UserUtil.checkUserId(this)){
			// Without a valid user id the submit button does nothing when tapped.
			tv_refund_commit.setOnClickListener(this);
		}
		// The four refund option views share this listener, but onClick's default branch takes no
		// action for them.
		tv_refund1.setOnClickListener(this);
		tv_refund2.setOnClickListener(this);
		tv_refund3.setOnClickListener(this);
		tv_refund4.setOnClickListener(this);
		title_back.setOnClickListener(this);
	}
	/**
	 * 请求网络，退货。
	 */
	private void getDataForNet() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", XQApplication.userid);
		params.put("orderid", orderID);
		LogUtils.i("地址：http://203.0.113.7/XqApliayAPI/submitOrder/orderid/"+orderID+"/userid/"+XQApplication.userid);
		client.get(Contants.PHOTO_URL + "/XqApliayAPI/sendOrderRefund", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Success is detected by searching the whole JSON text for the message, not by
					// a status field; any other reply leaves the screen open with no toast.
					if(statusCode==200&&response!=null
							&&response.toString().contains("申请退款成功")){
						Toast.makeText(RefundActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.putExtra("order", "OK");
						// Result code 56 and the "order" extra set to "OK" are what the launching
						// screen receives on success.
						setResult(56,intent );
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				super.onSuccess(statusCode, headers, response);
				LogUtils.i("退款说明"+response.toString());
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.tv_refund_commit:
		     getDataForNet();
		  break;
		default:
			break;
		}
		
	}

}
