/*
 * Shows one counselor's profile in a four-page swipe view and handles the actions around it.
 * onCreate reads the counselor id, chat username, photo, name and type from the launching Intent
 * and inflates four page views into viewList. It then starts asynchronous requests: initData
 * fetches the profile and fills the pages through initTabPager and TabAdapter, collInit sets the
 * collect button's icon, getVipStatus stores the membership flag in huiyuan, and initAgree enables
 * the booking icon. The radio group and the ViewPager mirror each other's selection by index 0 to
 * 3. The click listeners use the shared fields id, husername, zxsName, zxsPhoto and huiyuan to
 * open the booking, member voice call or chat screens, or to collect the counselor and refresh the
 * icon.
 */
package com.quavetor.seek;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetor.DemoHXSDKHelper;
import com.quavetor.activity.BaseActivity;
import com.quavetor.activity.ChatActivity;
import com.quavetor.activity.VipVoiceCallActivity;
import com.quavetor.applib.controller.HXSDKHelper;
import com.quavetor.db.UserDao;
import com.quavetor.domain.RobotUser;
import com.quavetor.domain.User;
import com.quavetor.globle.XQApplication;
import com.quavetor.model.UserAgreeListBean;
import com.quavetor.model.ZXSInfoBaen;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses API-level lint warnings for the whole class, which covers calls such as
 * View.setBackground in collInit.
 */
@SuppressLint("NewApi")
public class DoctorInfo extends BaseActivity {
	private ViewPager vp_doctor;
	ImageView title_back;
	Button title_colle;
	/**
	 * Counselor id from the "zxsid" extra. It is sent as "id" to coninfo, as "collectid" to the
	 * collection endpoints, and as "id" to DoctorOrder.
	 */
	String id = "";
	/**
	 * Counselor's chat account name from the "husername" extra. It is the call target in
	 * VipseekOnClickListener and the chat partner in WordsOnClickListener.
	 */
	String husername = "";
	/**
	 * Review list from the profile response. It is null until initData succeeds, and TabAdapter
	 * reads it directly.
	 */
	List<ZXSInfoBaen.Pinglun> pinglunList;
	private View l1, l2, l3;
	private LinearLayout l4;
	ZXSInfoBaen zxsInfoBaen;
	String code;
	private ImageView iv_vipseek;
	private TextView fl_doctor_info3;
	private ListView fl_doctor_info4;
	private RadioGroup rb_group;
	private RadioButton rb_doctor_info1, rb_doctor_info2, rb_doctor_info3,
			rb_doctor_info4;
	private LinearLayout fl_doctor_info1, fl_doctor_info2, ll_free_call;
	private MyAdapter vpAdapter;
	static SharedPreferences sp;
	private String user;
	// 存放子view界面
	private List<View> viewList = new ArrayList<View>();
	private ProgressDialog progressDialog;
	/**
	 * Membership flag read from data.huiyuan in the getmemdeadline response. It stays null until
	 * that response arrives, so a click on the member call icon before then gets the non-member
	 * toast.
	 */
	protected String huiyuan;
	private String zxsPhoto;
	private String zxsName;
	private String zjtype;
	ImageView iv_phoneAgree;
	ImageView iv_seek_words;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_doctor_info);

		iv_phoneAgree = (ImageView) findViewById(R.id.iv_phoneAgree);
		iv_seek_words = (ImageView) findViewById(R.id.iv_seek_words);

		vp_doctor = (ViewPager) findViewById(R.id.vp_doctor);
		iv_vipseek = (ImageView) findViewById(R.id.iv_vipseek);
		vp_doctor = (ViewPager) findViewById(R.id.vp_doctor);
		// Pages are inflated with a null parent so that MyAdapter can add and remove them from the
		// pager itself.
		l1 = LayoutInflater.from(this).inflate(
				R.layout.seek_doctor_info_content1, null, false);

		l1 = LayoutInflater.from(this).inflate(
				R.layout.seek_doctor_info_content1, null, false);

		l2 = LayoutInflater.from(this).inflate(
				R.layout.seek_doctor_info_content2, null, false);
		l3 = LayoutInflater.from(this).inflate(R.layout.seek_doctor_info3, null,
				false);

		l4 = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.seek_doctor_info4, null, false);

		ll_free_call = (LinearLayout) findViewById(R.id.ll_free_call);
		rb_group = (RadioGroup) findViewById(R.id.rb_group);
		// These two views are looked up inside the detached page views, because the activity's
		// findViewById only searches the content view.
		fl_doctor_info3 = (TextView) l3.findViewById(R.id.fl_doctor_info3);
		fl_doctor_info4 = (ListView) l4.findViewById(R.id.fl_doctor_info4);
		rb_doctor_info1 = (RadioButton) findViewById(R.id.rb_doctor_info1);
		rb_doctor_info2 = (RadioButton) findViewById(R.id.rb_doctor_info2);
		rb_doctor_info3 = (RadioButton) findViewById(R.id.rb_doctor_info3);
		rb_doctor_info4 = (RadioButton) findViewById(R.id.rb_doctor_info4);
		// The order of these adds fixes page indexes 0 to 3. Both the radio listener and
		// onPageSelected rely on that order.
		viewList.add(l1);
		viewList.add(l2);
		viewList.add(l3);
		viewList.add(l4);
		id = getIntent().getStringExtra("zxsid");
		Log.i("接收的咨询师id", id);
		
		husername = getIntent().getStringExtra("husername");
		zxsPhoto = getIntent().getStringExtra("zxsPhoto");
		zxsName = getIntent().getStringExtra("zxsName");
		zjtype = getIntent().getStringExtra("zjtype");//咨询师类型
		// Both calls are asynchronous and do nothing when no user id is set. onActivityResult runs
		// them again after request 152 returns RESULT_OK.
		getVipStatus();
		initAgree();

		title_back = (ImageView) findViewById(R.id.title_back);
		title_colle = (Button) findViewById(R.id.title_more);
		title_back.setOnClickListener(new MyOnClickListener());

		initData();
 
		// Collection state is queried only for a logged-in user. Otherwise the button keeps the
		// icon from its layout.
		if (!StringUtils.isNull(XQApplication.userid)) {
			collInit();
		}
		
		LogUtils.i("咨询师类型："+zjtype);
		// Counselors of type "1" have the free call row hidden. Any other type, or a missing
		// extra, leaves the row visible.
		if ("1".equals(zjtype)) {
			ll_free_call.setVisibility(View.GONE);
		} 

		title_colle.setOnClickListener(new ColleOnClickListener());
		iv_seek_words.setOnClickListener(new WordsOnClickListener());
		iv_vipseek.setOnClickListener(new VipseekOnClickListener());
		vpAdapter = new MyAdapter(viewList);
		vp_doctor.setAdapter(vpAdapter);
		// The first button is checked before the listener is attached, so this does not move the
		// pager, which already starts on page 0.
		rb_doctor_info1.setChecked(true);
		rb_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				rb_group.check(checkedId);
				// Maps each button to its page. Moving the pager fires onPageSelected, which
				// checks the same button again; RadioGroup ignores a check of the id that is
				// already checked, so the round trip stops there.
				switch (checkedId) {
				case R.id.rb_doctor_info1:
					vp_doctor.setCurrentItem(0);
					break;
				case R.id.rb_doctor_info2:
					vp_doctor.setCurrentItem(1);
					break;
				case R.id.rb_doctor_info3:
					vp_doctor.setCurrentItem(2);
					break;
				case R.id.rb_doctor_info4:
					vp_doctor.setCurrentItem(3);
					break;
				default:
					break;
				}
			}
		});
		vp_doctor.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// Maps the page back to its button. setCurrentItem on the page already shown does
				// not fire onPageSelected again, so the two listeners do not loop.
				int currentSelect = 0;
				if (page == 0) {
					currentSelect = R.id.rb_doctor_info1;
				}
				if (page == 1) {
					currentSelect = R.id.rb_doctor_info2;
				}
				if (page == 2) {
					currentSelect = R.id.rb_doctor_info3;
				}
				if (page == 3) {
					currentSelect = R.id.rb_doctor_info4;
				}
				rb_group.check(currentSelect);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 随机生成10位由字母和数字组成的小写字符串
	 * 
	 * @return
	 */
	public String getAccount() {
		// Builds the string one character at a time over 10 positions. For example, choice 65 plus
		// nextInt 16 gives 'Q', which the final toLowerCase turns into 'q'.
		String val = "";
		Random random = new Random();
		for (int i = 0; i < 10; i++) {
			// nextInt(2) already yields 0 or 1, so the modulo leaves it unchanged. Each position
			// is a letter or a digit with equal odds.
			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
			if ("char".equalsIgnoreCase(charOrNum)) // 字符串
			{
				int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
				val += (char) (choice + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(charOrNum)) // 数字
			{
				val += String.valueOf(random.nextInt(10));
			}
		}
		// Uppercase picks collapse into their lowercase letters here, so the result holds only a
		// to z and 0 to 9.
		return val.toLowerCase();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 152
				&& resultCode == RESULT_OK) {
			getVipStatus();
			initAgree();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showLoginProgressDialog() {
		// The dialog is created on first use and reused afterwards. The close method dismisses it
		// only while it is showing, so calling it at other times does nothing.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在登陆...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	private void closeLoginProgressDialog() {
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 详情页各子view的封装Adapter
	 * 
	 */
	public class MyAdapter extends PagerAdapter {
		/**
		 * Holds the activity's own viewList reference, not a copy.
		 */
		List<View> viewLists;

		public MyAdapter(List<View> lists) {
			viewLists = lists;
		}

		/** 获得子view的个数 */
		@Override
		public int getCount() {
			return viewLists.size();
		}

		/** 返回View是否是对象 */
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the page view itself as the key, so a plain identity check
			// matches a view to its key.
			return view == obj;
		}

		/** 销毁第position个view对象 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object arg2) {
			// The view is removed from the pager but stays in the list. Re-instantiating that page
			// adds the same view back with its data intact.
			container.removeView(viewLists.get(position));
		}

		/** 生成第position个view对象 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewLists.get(position));
			return viewLists.get(position);
		}
	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class ColleOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Sends gocollect with type "0" for this counselor. On HTTP 200 it calls collInit to
			// fetch the state again instead of flipping the icon locally, so the icon follows the
			// server's answer.
			if (UserUtil.checkUserId(DoctorInfo.this)) {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.put("userid", XQApplication.userid);
				params.put("type", "0");
				params.put("collectid", id);
				client.get(Contants.PHOTO_URL + "/XqUserAPI/gocollect", params,
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									JSONObject json) {
								super.onSuccess(arg0, arg1, json);
								String s = json.toString();
								Log.i("点击收藏时返回信息", s + "xoooooooooooooooooooooooooooooooooooooooo");
								if (arg0 == 200) {
									collInit();
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								Toast.makeText(DoctorInfo.this, "网络异常", Toast.LENGTH_SHORT)
										.show();
							}
						});
			}

		}
	}

	public void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", id);
		// The wait dialog stays up until either handler dismisses it.
		waitDialog.show();
		client.get(Contants.PHOTO_URL + "/XqCounselAPI/coninfo", params,
				new JsonHttpResponseHandler() {

					@Override
					public void onFailure(Throwable e, JSONObject errorResponse) {
						super.onFailure(e, errorResponse);
						// The retry dialog appears only while the wait dialog is still showing,
						// which prevents a second retry dialog from stacking after the first
						// failure has already dismissed it.
						if (waitDialog != null && waitDialog.isShowing()) {
							waitDialog.dismiss();
							final AlertDialog mdialog = new AlertDialog.Builder(
									DoctorInfo.this).create();
							mdialog.show();
							mdialog.getWindow().setContentView(
									R.layout.dialog_net_error);
							mdialog.getWindow()
									.findViewById(R.id.tv_dialog_cancle)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											mdialog.dismiss();
										}
									});
							mdialog.getWindow()
									.findViewById(R.id.tv_dialog_commit)
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											if (waitDialog != null
													&& waitDialog.isShowing()) {
												waitDialog.dismiss();
											}
											if (mdialog != null
													&& mdialog.isShowing()) {
												mdialog.dismiss();
											}
											// Retrying issues a fresh request and shows the wait
											// dialog again.
											initData();
										}
									});
						}
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							JSONObject json) {
						super.onSuccess(arg0, arg1, json);
						if (waitDialog != null && waitDialog.isShowing()) {
							waitDialog.dismiss();
						}
						String str = json.toString();
						LogUtils.i("医生详情数据：" + str);
						if (arg0 == 200) {
							Gson gson = new Gson();
							// Gson maps the whole response onto ZXSInfoBaen. Fields that are
							// absent from the JSON stay null.
							zxsInfoBaen = gson.fromJson(json.toString(),
									ZXSInfoBaen.class);

							pinglunList = zxsInfoBaen.list;

							initTabPager();
							fl_doctor_info4 = (ListView) l4
									.findViewById(R.id.fl_doctor_info4);
							// A null review list gets a centered placeholder added beside the
							// ListView. With no adapter set, ListView counts itself as empty and
							// shows that view despite the GONE set here. An empty but non-null
							// list takes the adapter branch instead and shows no placeholder.
							if (pinglunList == null) {
								final TextView textView = new TextView(
										DoctorInfo.this);
								textView.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT));
								textView.setText("还没有评价，快来咨询吧！");
								textView.setGravity(Gravity.CENTER);
								textView.setVisibility(View.GONE);
								((ViewGroup) fl_doctor_info4.getParent())
										.addView(textView);
								fl_doctor_info4.setEmptyView(textView);

							} else {
								fl_doctor_info4.setAdapter(new TabAdapter());
							}
						}
					}
				});
	}

	public void initTabPager() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		TextView tv_name_doctor = (TextView) findViewById(R.id.tv_name_doctor);
		TextView tv_age_doctor = (TextView) findViewById(R.id.tv_age_doctor);
		TextView tv_fee_doctor = (TextView) findViewById(R.id.tv_fee_doctor);
		TextView tv_vip_fee = (TextView) findViewById(R.id.tv_vip_fee);
		ImageView rl_head_doctor = (ImageView) findViewById(R.id.rl_head_doctor);

		// Does nothing until initData has parsed a profile.
		if (zxsInfoBaen != null) {
			tv_name_doctor.setText(StringUtils.isNullShow(zxsInfoBaen.name));
			tv_age_doctor.setText(StringUtils.isNullShow(zxsInfoBaen.age));
			tv_fee_doctor.setText(StringUtils
					.isNullShow(zxsInfoBaen.conFee) + "/次");
			tv_vip_fee.setText(StringUtils
					.isNullShow(zxsInfoBaen.memFee));
			// photo2 is a path appended to PHOTO_URL. The same image fills both the header and
			// civ_zxstx.
			imageLoader.displayImage(Contants.PHOTO_URL + zxsInfoBaen.photo2,
					rl_head_doctor);

			ImageView civ_zxstx = (ImageView) findViewById(R.id.civ_zxstx);
			LinearLayout ll_zgfx = (LinearLayout) findViewById(R.id.ll_zgfx);
			imageLoader.displayImage(Contants.PHOTO_URL + zxsInfoBaen.photo2,
					civ_zxstx);

			// Skills arrive as one string separated by "、". For example, "A、B" becomes two
			// TextViews, each with a 10 px right margin, appended to ll_zgfx. A string without the
			// separator yields a single tag.
			String skilled = StringUtils.isNullShow(zxsInfoBaen.skilled);
			String[] skilleds = skilled.split("、");
			for (String string : skilleds) {
				TextView textView = new TextView(this);
				textView.setPadding(2, 1, 2, 1);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 10, 0);
				textView.setText(string);
				ll_zgfx.addView(textView, params);
			}

			// The counselor's detail text goes on the third page.
			fl_doctor_info3.setText(zxsInfoBaen.detail);

		}

	}

	/**
	 * Row count and contents come straight from pinglunList. The adapter is set only after that
	 * list has been checked as non-null.
	 */
	public class TabAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pinglunList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView.
			View view = getLayoutInflater().inflate(
					R.layout.seek_doctor_info_content4_itme, null);
			ZXSInfoBaen.Pinglun pinglun = pinglunList.get(position);
			TextView tv_plname = (TextView) view.findViewById(R.id.tv_plname);
			TextView tv_rtime = (TextView) view.findViewById(R.id.tv_rtime);
			TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			ImageView iv_star = (ImageView) view.findViewById(R.id.iv_star);
			tv_plname.setText(pinglun.name);
			tv_rtime.setText(pinglun.rtime);
			tv_comment.setText(pinglun.comment);
			String star = pinglun.star;
			// Star values "0" to "5" each choose a matching drawable. Any other value, including
			// null, leaves the image set in the row layout.
			if ("0".equals(star)) {
				iv_star.setImageDrawable(getResources().getDrawable(
						R.drawable.none));
			} else if ("1".equals(star)) {
				iv_star.setImageDrawable(getResources().getDrawable(
						R.drawable.one));
			} else if ("2".equals(star)) {
				iv_star.setImageDrawable(getResources().getDrawable(
						R.drawable.two));
			} else if ("3".equals(star)) {
				iv_star.setImageDrawable(getResources().getDrawable(
						R.drawable.three));
			} else if ("4".equals(star)) {
				iv_star.setImageDrawable(getResources().getDrawable(
						R.drawable.four));
			} else if ("5".equals(star)) {
				iv_star.setImageDrawable(getResources().getDrawable(
						R.drawable.five));
			}

			return view;
		}
	}

	public void collInit() {
		// Queries isExistsUserCollect for this counselor. Response code "0" sets seek_collect_ioc,
		// "1" sets seek_collected_ioc, and any other code leaves the icon unchanged.
		if (UserUtil.checkUserId(DoctorInfo.this)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", XQApplication.userid);
			params.put("type", "0");
			params.put("collectid", id);
			client.get(Contants.PHOTO_URL + "/XqUserAPI/isExistsUserCollect", params,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								JSONObject json) {
							super.onSuccess(arg0, arg1, json);
							String s = json.toString();
							Log.i("获取收藏返回信息", s
									+ "xoooooooooooooooooooooooooooooooooooooooo");
							if (arg0 == 200) {
								try {
									// A response without "code" throws JSONException, which is
									// caught here, and the icon stays as it was.
									String code = json.getString("code");
									if ("0".equals(code)) {
										title_colle
												.setBackground(getResources()
														.getDrawable(
																R.drawable.seek_collect_ioc));
									} else if ("1".equals(code)) {
										title_colle
												.setBackground(getResources()
														.getDrawable(
																R.drawable.seek_collected_ioc));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(DoctorInfo.this, "网络异常", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	public void getVipStatus() {
		// Request failures have no handler, so huiyuan keeps its previous value.
		if (!StringUtils.isNull(XQApplication.userid)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", XQApplication.userid);
			client.get(Contants.PHOTO_URL + "/XqApliayAPI/getmemdeadline", params,
					new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								JSONObject json) {
							super.onSuccess(arg0, arg1, json);
							if (arg0 == 200) {
								if (json != null) {
									json.toString();
									try {
										// getJSONObject throws when "data" is missing or is not an
										// object. That exception is caught below, so huiyuan is
										// not updated.
										JSONObject jo = json
												.getJSONObject("data");
										if (jo != null) {
											huiyuan = jo.get("huiyuan")
													.toString();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}
					});
		}
	}

	/**
	 * The booking icon gets its click handler only after a 200 response that contains "code". The
	 * value of code is read but not compared, and without the key the icon stays inert.
	 */
	public void initAgree() {
		if (!StringUtils.isNull(XQApplication.userid)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", XQApplication.userid);
			client.get(Contants.PHOTO_URL + "/XqUserAPI/mybooklist", params,
					new JsonHttpResponseHandler() {

						private List<UserAgreeListBean.UserAgree> agreeData;

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								JSONObject json) {
							if (arg0 == 200) {
								if (json != null) {
									try {
										json.get("code").toString();
										iv_phoneAgree
												.setOnClickListener(new PhoneOnClickListener());
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}
						}
					});
		}
	}

	/**
	 * Takes a username and password as params[0] and params[1] and registers them on the chat
	 * server off the UI thread. Any exception is printed, and the username is returned whether or
	 * not the call succeeded.
	 */
	private class CreateAccountTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String username = params[0];
			String pwd = params[1];

			try {
				EMChatManager.getInstance().createAccountOnServer(username, pwd);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return username;
		}

	}

	class PhoneOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens DoctorOrder with the counselor id.
			Intent intent = new Intent(DoctorInfo.this,
					com.quavetor.seek.DoctorOrder.class);

			intent.putExtra("id", id);
			// 详情未取到时用打开本页时带来的姓名
			intent.putExtra("name", zxsInfoBaen == null ? zxsName : zxsInfoBaen.name);
			startActivity(intent);
		}
	}

	class VipseekOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Requires a logged-in user. Only a huiyuan of "1" starts VipVoiceCallActivity with
			// the counselor's chat name, name and photo; any other value, including null, shows
			// the member-only toast.
			if (UserUtil.checkUserId(DoctorInfo.this)) {
				LogUtils.i("是否是会员"+huiyuan);
				if ("1".equals(huiyuan)&&huiyuan != null) {
					LogUtils.i("打电话啊");
					Intent intent = new Intent(DoctorInfo.this,
							VipVoiceCallActivity.class);
					intent.putExtra("username", husername);
					intent.putExtra("zxsName", zxsName);
					intent.putExtra("zxsphoto", zxsPhoto);
					startActivity(intent);
				} else {
					Toast.makeText(DoctorInfo.this, "这个是会员特权哟！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	class WordsOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (UserUtil.checkUserId(DoctorInfo.this)) {
				// The user's own photo comes from the "userlogin" preferences and falls back to an
				// empty string.
				SharedPreferences sp = getSharedPreferences("userlogin",
						MODE_PRIVATE);
				String s = sp.getString("photo", "");
				Intent intent = new Intent(DoctorInfo.this, ChatActivity.class);
				RobotUser user = new RobotUser();
				user.setNick(zxsName);
				user.setAvatar(zxsPhoto);
				user.setUsername(husername);
				// 更新robot列表
				((DemoHXSDKHelper) HXSDKHelper.getInstance()).addRobot(user);

				User u = new User();
				u.setUsername(husername);
				u.setNick(zxsName);
				u.setAvatar(zxsPhoto);
				UserDao dao = new UserDao(XQApplication.getInstance());
				dao.saveContact(u);
				intent.putExtra("userId", husername);
				// Opens a chat with type 1 to the counselor's chat account and passes both avatars
				// and the counselor's name.
				intent.putExtra("chatType", 1);
				intent.putExtra("forward_msg_id", "");
				intent.putExtra("userPhotoUrl", s);
				intent.putExtra("otherPhotoUrl", zxsPhoto);
				intent.putExtra("zxsName", zxsName);
				startActivity(intent);
			} else {
				// A user who fails the id check is sent to the login screen instead.
				UserUtil.IntoLogin(DoctorInfo.this);
			}
		}

	}

}
