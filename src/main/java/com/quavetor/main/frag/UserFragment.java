/*
 * Builds the personal-center page. initView inflates frag_user, caches the name, VIP and avatar
 * views, wires the entry rows to their activities and calls inituser. inituser, which update also
 * reruns, fetches the profile over Volley when a user id is present, keeps name, photo, birthday,
 * phone and sex in fields and fills the cached views; without a user id it shows a visitor state.
 * InfoOnClickListener hands those fields to InfoActivity under SAVE_USER_INFO, and onResult
 * applies the returned name and local image path.
 */
package com.quavetor.main.frag;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetor.base.BaseFragment;
import com.quavetor.explorer.event.EventActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.http.VolleyUtil;
import com.quavetor.user.abuout.AbuoutActivity;
import com.quavetor.user.agree.AgreeActivity;
import com.quavetor.user.collect.CollectActivity;
import com.quavetor.user.info.InfoActivity;
import com.quavetor.user.sign.SignActivity;
import com.quavetor.user.sugg.SuggActivity;
import com.quavetor.user.test.TestActivity;
import com.quavetor.user.txt.TxtActivity;
import com.quavetor.user.vip.VipActivity;
import com.quavetor.user.wallet.WalletActivity;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.UserUtil;

import org.json.JSONObject;

/**
 * 首页四，个人中心
 * */
public class UserFragment extends BaseFragment {

	/**
	 * Request code shared by InfoOnClickListener's startActivityForResult and the case matched in
	 * onResult; both must use the same value.
	 */
	public static final int SAVE_USER_INFO = 0x123;

	/**
	 * 用户昵称
	 * */
	TextView tv_name;
	/**
	 * 头像
	 * */
	ImageView iv_head;
	/**
	 * 是否是会员
	 * */
	TextView iv_vip;
	/**
	 * 用户姓名
	 * */
	String name;
	/**
	 * 用户头像路径
	 * */
	String photoUrl;
	/**
	 * 用户电话
	 * */
	String phone;
	/**
	 * 用户生日
	 * */
	String birthday;
	/**
	 * 用户性别
	 * */
	String sex;

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.frag_user, null);
		// These three views are kept in fields because inituser's response callback and onResult
		// update them after initView returns.
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		iv_vip = (TextView) view.findViewById(R.id.iv_vip);
		iv_head = (ImageView) view.findViewById(R.id.iv_head);
        // 关于我们
		Button user_bt_about = (Button) view.findViewById(R.id.user_bt_about);
		intoIntent(user_bt_about, AbuoutActivity.class);
        // 用户信息
		RelativeLayout user_ll_info = (RelativeLayout) view
				.findViewById(R.id.user_ll_info);
		// The info row gets its own listener rather than intoIntent because it checks the login
		// and passes the cached profile fields.
		user_ll_info.setOnClickListener(new InfoOnClickListener());
        // 减少帮
		LinearLayout ll_jsb = (LinearLayout) view.findViewById(R.id.ll_jsb);
		intoIntentParem(ll_jsb, TxtActivity.class);
        // 签到
		LinearLayout user_ll_sign = (LinearLayout) view.findViewById(R.id.user_ll_sign);
		intoIntentParem(user_ll_sign, SignActivity.class);
        // 咨询
		LinearLayout user_ll_agree = (LinearLayout) view.findViewById(R.id.user_ll_agree);
		intoIntentParem(user_ll_agree, AgreeActivity.class);
        // 我的活动
		LinearLayout user_ll_event = (LinearLayout) view.findViewById(R.id.user_ll_event);
		intoIntentParem(user_ll_event, EventActivity.class);
        // 我的测试
		LinearLayout user_ll_test = (LinearLayout) view.findViewById(R.id.user_ll_test);
		intoIntentParem(user_ll_test, TestActivity.class);
        // 成为会员
		LinearLayout user_ll_vip = (LinearLayout) view.findViewById(R.id.user_ll_vip);
		intoIntent(user_ll_vip, VipActivity.class);
        // 我的收藏
		LinearLayout user_ll_collect = (LinearLayout) view.findViewById(R.id.user_ll_collect);
		intoIntentParem(user_ll_collect, CollectActivity.class);
        // 我的钱包
		LinearLayout user_ll_wallet = (LinearLayout) view.findViewById(R.id.user_ll_wallet);
		intoIntentParem(user_ll_wallet, WalletActivity.class);
		// 建议反馈
		LinearLayout user_ll_sugg = (LinearLayout) view.findViewById(R.id.user_ll_sugg);
		intoIntentParem(user_ll_sugg, SuggActivity.class);
        // 获取用户信息借口
		inituser();
		return view;
	}

	class InfoOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only a logged-in user reaches InfoActivity, and the extras carry whatever inituser
			// has stored, null before its first successful response.
			if (UserUtil.checkUserId(activity)) {
				Intent intent = new Intent(activity, InfoActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("photoUrl", photoUrl);
				intent.putExtra("birthday", birthday);
				intent.putExtra("phone", phone);
				intent.putExtra("sex", sex);
				// Started through the activity, not the fragment, so the result is delivered to
				// the hosting activity's onActivityResult.
				activity.startActivityForResult(intent, SAVE_USER_INFO);
			} else {
				UserUtil.IntoLogin(activity);
			}
		}
	}

	@Override
	public void update() {
		super.update();

		inituser();

	}

	public void inituser() {
		if (UserUtil.checkUserId(activity)) {
			// The user id is appended unencoded as the user_id query parameter, and the body is
			// parsed by hand with JSONObject.
			StringRequest request = new StringRequest(Contants.PHOTO_URL + "/Home/XqUserAPI/getUserinfo?user_id=" + XQApplication.userid, new Response.Listener<String>() {
						@Override
						public void onResponse(String res) {
							try {
								JSONObject response = new JSONObject(res);
								String code = response.get("code").toString();
								Log.i("UserFragment", response.toString() + "");

								// Any code other than "1" leaves both the fields and the views
								// untouched, with no message.
								if ("1".equals(code)) {
                                    // 0表示非会员，1表示会员
									JSONObject jsonObject = response
											.getJSONObject("data");
									// get() throws JSONException for a missing key; the catch
									// below then skips the whole view update, even if earlier
									// fields were already stored.
									String huiyuan = jsonObject.get("huiyuan")
											.toString();
									name = jsonObject.get("name").toString();
                                    // 用户头像路径
									photoUrl = jsonObject.get("photo")
											.toString();
									birthday = jsonObject.get("birthday")
											.toString();
									phone = jsonObject.get("phone")
											.toString();
									sex = jsonObject.get("sex").toString();
									tv_name.setText(name);
									tv_name.setVisibility(View.VISIBLE);
									if ("1".equals(huiyuan)) {
										iv_vip.setVisibility(View.VISIBLE);
									}
									iv_head.setVisibility(View.VISIBLE);
									if (!StringUtils.isNull(photoUrl)) {
                                        // 用户存在头像
										photoUrl = Contants.PHOTO_URL + "/" + photoUrl;
										ImageLoader imageLoader = ImageLoader
												.getInstance();
										imageLoader.displayImage(photoUrl,
												iv_head);

									} else {
                                        // 用户不存在头像，显示默认头像
										iv_head.setImageDrawable(getResources().getDrawable(
												R.drawable.ic_icon_user_default));
									}

								}
							} catch (Exception e) {
								// Parse failures are only printed; the page keeps its previous
								// state.
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("UserFragment", "失败");
						}
					});
            // 加入请求队列
			VolleyUtil.addRequest(request);
		} else {
            // 游客登录未登陆
			iv_head.setImageResource(R.drawable.ic_icon_user_default);
			tv_name.setText("游客");
			tv_name.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Handles SAVE_USER_INFO only, reading an image file path from "imgurl" and a name from
	 * "name", then forwards to super.onActivityResult.
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SAVE_USER_INFO:

			// tv_name is null when initView has not run, so a fresh frag_user layout is inflated
			// only to get views to write into, avoiding a NullPointerException below.
			if (null == tv_name) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
				LinearLayout usercome = (LinearLayout) inflater.inflate(
						R.layout.frag_user, null);
				tv_name = (TextView) usercome.findViewById(R.id.tv_name);
				iv_head = (ImageView) usercome.findViewById(R.id.iv_head);
			}
			String imgurl = data.getStringExtra("imgurl");
			String name = data.getStringExtra("name");

			if (!StringUtils.isNull(imgurl)) {

				BitmapFactory.Options opts = new BitmapFactory.Options();
				// Decodes at half width and height, a quarter of the pixels: an 800x600 image
				// becomes 400x300.
				opts.inSampleSize = 2;

				Bitmap bm = BitmapFactory.decodeFile(imgurl, opts);
				iv_head.setImageBitmap(bm);
			}
			// An empty name clears the label; any other name changes it only when
			// StringUtils.isNull returns false.
			if ("".equals(name)) {
				tv_name.setText("");
			} else if (!StringUtils.isNull(name)) {
				tv_name.setText(name);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
