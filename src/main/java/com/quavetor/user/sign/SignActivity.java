/*
 * Shows the user's daily sign-in screen. On creation, if UserUtil.checkUserId passes, it fetches a
 * sign-in summary that fills the day count, today's and total stone figures and the sign button's
 * image, and caches the streak text. Tapping the sign image opens a dialog and then sends the
 * sign-in request. That response reads the cached streak, adds one on success code "1", refreshes
 * the summary and picks a badge image in the dialog by streak range. The shared fields signtianshu
 * and dialogView must be set before that response arrives.
 */
package com.quavetor.user.sign;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.utils.UserUtil;
import com.quavetor.view.MyDialog;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends BaseActivity {

	ImageView title_back;
	TextView title_text;
	Button title_more;

	TextView tv_signtianshu;// 签到天数
	TextView tv_stonenum;
	TextView tv_sumstone;// 总有米
	Button btn_sig_recharge;// 有米充值
	ImageView iv_sign;// 签到
	MyDialog dialog;
	View dialogView;
	TextView tv_name;
	String intoCode;
	/**
	 * Streak text cached from the summary response for initDataResult. It stays null if the
	 * summary was never fetched, and becomes "" if its key was missing.
	 */
	String signtianshu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_sign);
		tv_signtianshu = (TextView) findViewById(R.id.tv_signtianshu);
		tv_stonenum = (TextView) findViewById(R.id.tv_stonenum);
		tv_sumstone = (TextView) findViewById(R.id.tv_sumstone);
		btn_sig_recharge = (Button) findViewById(R.id.btn_chongzhi);
		tv_name = (TextView) findViewById(R.id.tv_name);
		/*
		 * 判断是否登录
		 */
		if (UserUtil.checkUserId(SignActivity.this)) {

			// When the check fails no summary is fetched, so the views keep their layout values
			// and signtianshu stays null, which initDataResult counts as 0.
			initData();
		}
		setTitle();
		btn_sig_recharge.setOnClickListener(new RecOnClickListener());
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		iv_sign.setOnClickListener(new SignOnClickListener());
	}

	public void setTitle() {

		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);
		title_more = (Button) findViewById(R.id.title_more);
		// INVISIBLE rather than GONE keeps the button's space, so the title layout does not shift.
		title_more.setVisibility(View.INVISIBLE);
		title_text.setText("签到");
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Calls qdjk with the user id and, on HTTP 200, reads five fields from "data". All gets happen
	 * before any view is set, so a missing key throws into the catch and leaves every view
	 * unchanged, though intoCode and signtianshu may already be updated. The day count view shows
	 * sumtianshu, while signtianshu is only cached for the streak.
	 */
	public void initData() {

		RequestParams params = new RequestParams();
		params.put("user_id", XQApplication.userid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Contants.PHOTO_URL + "/XqUserAPI/qdjk", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						if (statusCode == 200) {
							try {
								String code = response.get("code").toString();
								intoCode = code;
								JSONObject jsonObject = response
										.getJSONObject("data");
								// Reset before appending so the field never carries an older
								// value; if the get below throws, it remains "".
								signtianshu = "";
								signtianshu += jsonObject.get("signtianshu")
										.toString();
								String sumtianshu = jsonObject.get("sumtianshu")
										.toString();
								String sumstone = jsonObject.get("sumstone")
										.toString();
								String todaystone = jsonObject
										.get("todaystone").toString();
								String isExistsSign = jsonObject.get(
										"isExistsSign").toString();
								tv_signtianshu.setText(sumtianshu);
								tv_stonenum.setText(todaystone);
								tv_sumstone.setText(sumstone);
								// Only "yes" and "no" change the button; any other value leaves
								// the current image and prompt as they are.
								if ("yes".equals(isExistsSign)) {
									iv_sign.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.user_agreed));
									tv_name.setText("");
								} else if ("no".equals(isExistsSign)) {
									iv_sign.setImageDrawable(getResources()
											.getDrawable(R.drawable.wei));
									tv_name.setText("点击签到");
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	// 请求签到的结果,返回一个值，用这个值来判断连续签到的天数
	public void initDataResult() {

		// Calls qiandao to sign in, then on HTTP 200 works out the streak to show. The streak is
		// based on the summary cached earlier rather than on this response.
		RequestParams params = new RequestParams();
		params.put("user_id", XQApplication.userid);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Contants.PHOTO_URL + "/XqUserAPI/qiandao", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (statusCode == 200) {
							int lxqiandao = 0;
							// Empty and null both mean no streak is known, so counting starts at
							// 0.
							if ("".equals(signtianshu) || signtianshu == null) {
								lxqiandao = 0;
							} else {
								lxqiandao = Integer.parseInt(signtianshu);
							}

							// Defaults to "" so a missing code matches neither branch and the
							// streak stays as cached.
							String code = "";
							try {
								code = response.get("code").toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// 根据code来决定是否提示签到成功
							if ("0".equals(code)) {

							} else if ("1".equals(code)) {
								// Code "1" counts this sign-in: a cached "6" becomes 7, the toast
								// says 7 days, and initData refreshes the figures and button.
								lxqiandao = lxqiandao + 1;
								initData();
								Toast.makeText(SignActivity.this,
										"您已经连续签到" + lxqiandao + "天",
										Toast.LENGTH_SHORT).show();
							}

							// 根据连续签到天数，显示不同的签到图片

							ImageView iv_lxqd = (ImageView) dialogView
									.findViewById(R.id.iv_lxqd);
							// Badge ranges: 0–6 sign_0, 7–29 sign_7, 30–89 sign_30, 90–199
							// sign_90, 200–299 sign_200, 300 and up sign_300; e.g. 7 picks sign_7.
							// dialogView is read here, so it must be inflated before the request
							// is sent.
							if (lxqiandao < 7) {
								iv_lxqd.setImageDrawable(getResources()
										.getDrawable(R.drawable.sign_0));
							} else if (lxqiandao < 30) {
								iv_lxqd.setImageDrawable(getResources()
										.getDrawable(R.drawable.sign_7));
							} else if (lxqiandao < 90) {
								iv_lxqd.setImageDrawable(getResources()
										.getDrawable(R.drawable.sign_30));
							} else if (lxqiandao < 200) {
								iv_lxqd.setImageDrawable(getResources()
										.getDrawable(R.drawable.sign_90));
							} else if (lxqiandao < 300) {
								iv_lxqd.setImageDrawable(getResources()
										.getDrawable(R.drawable.sign_200));
							} else {
								iv_lxqd.setImageDrawable(getResources()
										.getDrawable(R.drawable.sign_300));
							}

						}
					}
				});
	}

	/**
	 * Each tap inflates a fresh dialog view and a new dialog, replacing the fields used by the
	 * close icon and the sign-in response.
	 */
	class SignOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The view is assigned before initDataResult is called so its response finds the badge
			// image in this dialog.
			dialogView = getLayoutInflater().inflate(
					R.layout.user_sign_explain, null);
			dialog = new MyDialog(SignActivity.this, dialogView, R.style.dialog);
			dialog.show();
			// 请求返回连续签到天数的结果
			initDataResult();

			// 点击关闭图标,dialog消失
			ImageView iv_dialog_close = (ImageView) dialogView
					.findViewById(R.id.iv_dialog_close);
			iv_dialog_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismisses whatever dialog the field holds at click time, which is the one
					// from the latest tap.
					dialog.dismiss();
				}
			});
		}
	}

	/*
	 * 跳转到充值页面
	 */
	class RecOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(SignActivity.this, SignRecharge.class);
			startActivity(intent);
		}

	}

}
