/*
 * Shows one event's details and lets the user go on to sign up. onCreate reads the event id from
 * the "eventId" extra, binds the views and calls initData. initData requests the event through
 * AsyncHttpClient, with activityid as a query parameter, while waitDialog is shown. On success the
 * JSON is parsed into HuoDong, its fields fill the text views and the top photo is loaded. Any
 * exception during that fill closes the screen with a toast. Only a fill without an exception
 * gives the sign-up view BMOnClickListener, which passes the event's fields on to EventSignUp.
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

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.model.HuoDong;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.UserUtil;

import org.apache.http.Header;

public class EventContent extends BaseActivity {

	ImageView title_back;
	TextView tv_event_bm;
	TextView tv_ct_address;
	private TextView tv_ct_date;
	private TextView tv_ct_detail;
	private TextView tv_ct_enrollnum;
	private TextView tv_ct_fee;
	private TextView tv_ct_phone;
	private TextView tv_ct_speakperson;
	private TextView tv_ct_title;
	private ImageView photo;
	/**
	 * Taken from the "eventId" extra, sent as the activityid query parameter, and forwarded to
	 * EventSignUp under the "activityid" key.
	 */
	String activityid;
	/**
	 * Set by the success callback and read by BMOnClickListener. That listener exists only after a
	 * fill that finished without an exception.
	 */
	HuoDong huoDong;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_event_content);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(new BackOnClickListener());
		activityid = getIntent().getStringExtra("eventId");

		tv_event_bm = (TextView) findViewById(R.id.tv_event_bm);
		tv_ct_address = (TextView) findViewById(R.id.tv_ct_address);
		tv_ct_date = (TextView) findViewById(R.id.tv_ct_date);
		tv_ct_detail = (TextView) findViewById(R.id.tv_ct_detail);
		tv_ct_enrollnum = (TextView) findViewById(R.id.tv_ct_enrollnum);
		tv_ct_fee = (TextView) findViewById(R.id.tv_ct_fee);
		tv_ct_phone = (TextView) findViewById(R.id.tv_ct_phone);
		tv_ct_speakperson = (TextView) findViewById(R.id.tv_ct_speakperson);
		tv_ct_title = (TextView) findViewById(R.id.tv_ct_title);
		photo = (ImageView) findViewById(R.id.iv_top_photo);
		initData();

	}

	public void initData() {
		waitDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("activityid", activityid);
		LogUtils.i("活动ID;" + activityid);
		client.get(Contants.PHOTO_URL + "/XqTansuoAPI/activityinfo",params,new AsyncHttpResponseHandler() {			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// Both callbacks dismiss the dialog only when it is still showing, so a second
				// dismiss does nothing.
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				super.onSuccess(statusCode, headers, responseBody);
				// The body is decoded with the platform's default charset.
				String json = new String(responseBody);
				LogUtils.i("活動信息"+json);
				try {
					Gson gson = new Gson();
					// Malformed JSON, or a response without a data object, throws inside this try
					// and ends in the catch below.
					huoDong = gson.fromJson(json, HuoDong.class);					
					tv_ct_enrollnum.setText(huoDong.data.enrollnum);
					tv_ct_address.setText(huoDong.data.address);
					tv_ct_date.setText(huoDong.data.date);
					tv_ct_detail.setText(huoDong.data.detail);
					tv_ct_fee.setText(huoDong.data.fee);
					tv_ct_phone.setText(huoDong.data.phone);
					tv_ct_speakperson.setText(huoDong.data.speakperson);
					tv_ct_title.setText(huoDong.data.title);
					LogUtils.i("图片地址http://203.0.113.7" + huoDong.data.photo2);
					imageLoader.displayImage(Contants.PHOTO_URL + huoDong.data.photo2, photo);
					
				} catch (Exception e) {
					Toast.makeText(EventContent.this, "暂无活动", Toast.LENGTH_SHORT).show();
					finish();
					// Returning here skips attaching the sign-up listener, so a failed fill never
					// leads to EventSignUp.
					return;
				}
				tv_event_bm.setOnClickListener(new BMOnClickListener());
			}
		} );
	}

	class BMOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Sign-up is only opened when checkUserId passes. Otherwise the tap does nothing here.
			if (UserUtil.checkUserId(EventContent.this)) {
				Intent intent = new Intent(EventContent.this, EventSignUp.class);
				intent.putExtra("title", huoDong.data.title);
				intent.putExtra("date", huoDong.data.date);
				intent.putExtra("fee", huoDong.data.fee);
				intent.putExtra("speakperson", huoDong.data.speakperson);
				intent.putExtra("phone", huoDong.data.phone);
				intent.putExtra("activityid", activityid);
				startActivity(intent);
			}
		}
	}

	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

}
