/*
 * Shows whether the logged-in user is a member and until when, and links to the renewal purchase
 * and auto-renewal screens. When the user id check passes, onCreate asks the server for the
 * membership deadline and binds the two navigation listeners; otherwise only the back arrow is
 * wired. The response handler fills in the status and date views. Back opens MainActivity with
 * CLEAR_TOP instead of finishing this screen, and VipBuyPay returns here the same way after a
 * payment succeeds.
 */
package com.quavetor.user.vip;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.main.MainActivity;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.UserUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VipInfo extends BaseActivity {

	ImageView title_back;
	
	private TextView tv_vipst;
	private TextView tv_viptime;

	LinearLayout ll_auto;

	private Button bt_vipRenew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_vip_info);

		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(new BackOnClickListener());

		ll_auto = (LinearLayout) findViewById(R.id.ll_auto);
		tv_vipst = (TextView) findViewById(R.id.tv_vipst);
		tv_viptime = (TextView) findViewById(R.id.tv_viptime);
		
		if (UserUtil.checkUserId(this)) {
			initStatus();
			
			ll_auto.setOnClickListener(new AutoOnClickListener());

			bt_vipRenew = (Button) findViewById(R.id.bt_vipRenew);
			bt_vipRenew.setOnClickListener(new XfVipOnClickListener());
		}
	}

	public void initStatus() {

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

							String str = response.toString();
							Log.i("会员时间信息", str + "xooooooooooooo");
							try {
								
								// getJSONObject throws instead of returning null when data is
								// missing or is not an object, so that case ends in the catch and
								// the views keep their layout text.
								JSONObject jsonObject = response.getJSONObject("data");
								if(jsonObject !=null){
									String huiyuan = jsonObject.get("huiyuan").toString();
									String memdeadline = jsonObject.get("memdeadline").toString();
									// huiyuan 1 marks a member and 2 a non-member. Any other value
									// leaves both views unchanged, and for a non-member the date
									// view is not touched.
									if("1".equals(huiyuan)){
										tv_vipst.setText("会员");
										if(!StringUtils.isNull(memdeadline)){
											// Keeps characters 0 through 9 of the deadline text,
											// so a value of 19 characters is cut down to its first
											// 10.
											tv_viptime.setText(memdeadline.substring(0, 10));
										}else{
											tv_viptime.setText("获取异常");
										}
									}else if("2".equals(huiyuan)){
										tv_vipst.setText("非会员");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});

	}

	class XfVipOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Opens the price list on top of this screen without finishing it, so backing out of
			// the list returns here.
			Intent intent = new Intent(VipInfo.this,VipBuy.class);
			startActivity(intent);
		}

	}

	class AutoOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(VipInfo.this,VipAutoRenewal.class);
			startActivity(intent);

		}
	}

	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The server status is fetched only in onCreate, so the text shown stays as it was
			// until this activity is created again.
			Intent intent = new Intent(VipInfo.this,MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}


}
