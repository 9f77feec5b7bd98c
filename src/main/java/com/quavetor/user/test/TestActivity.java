/*
 * Shows the user's two kinds of saved test results in a two-tab TabHost. After the user-id check,
 * onCreate builds the tabs and buttons and starts two independent asynchronous chains: zycsData
 * loads the "zhuanye" results and counselor details into lv_result and the header views, while
 * tjjgData fetches three stored scores and then calls dytjjg, which sends them to a second
 * endpoint whose result setpager paints as three rated rows. The fields score1 to score3,
 * tjgldata, counselor and list carry data between these callbacks, so dytjjg must run after the
 * scores are stored and setpager after tjgldata is set. Each reply switches between a results
 * panel and an empty-state panel among test_aatext1 to test_aatext4.
 */
package com.quavetor.user.test;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetor.activity.BaseActivity;
import com.quavetor.explorer.spectest.Physical;
import com.quavetor.explorer.spectest.SpReportSelect;
import com.quavetor.globle.XQApplication;
import com.quavetor.model.QuizVipResultBaen;
import com.quavetor.model.TjcsResultBean;
import com.quavetor.seek.DoctorInfo;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.UserUtil;
import com.quavetor.view.CircleImageView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends BaseActivity {
	TabHost tabhost;

	/** 已有测试报告控件 **/
	TextView tv_name;
	TextView tv_age;
	TextView tv_education;
	TextView tv_jigou;
	TextView tv_jianyi;
	CircleImageView civ_photo;
	Button btn_info;
	ListView lv_result;
	String tiresult;
	/**
	 * Set by dytjjg from the parsed reply and read only by setpager.
	 */
	private TjcsResultBean.TjjgData tjgldata;
	/**
	 * Set in the zycsData callback; read there for the header texts and later by
	 * InfoOnClickListener when btn_info is tapped.
	 */
	QuizVipResultBaen.ResultData.Counselor counselor;
	/**
	 * Rows shown by ResultAdapter; its size also fixes the height of lv_result.
	 */
	List<QuizVipResultBaen.ResultData.ListEntity> list;
	/**
	 * String forms of the three values from mytjresult, pasted into the dytjjg URL.
	 */
	String score1;
	String score2;
	String score3;
	String zixunshijy;
	LinearLayout test_aatext1;
	LinearLayout test_aatext2;
	LinearLayout test_aatext3;
	LinearLayout test_aatext4;
	RelativeLayout rL_phy_result;// 体检测试结果布局
	RelativeLayout rl_title;
	ImageView title_back0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_test);
		title_back0 = (ImageView) findViewById(R.id.title_back0);
		title_back0.setOnClickListener(new BackOnClickListener());
		rL_phy_result = (RelativeLayout) findViewById(R.id.rL_phy_result);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		// Both layouts are hidden at start, and this class never makes them visible again.
		rL_phy_result.setVisibility(View.GONE);
		rl_title.setVisibility(View.GONE);

		// All setup, including both network chains, happens only when this check passes; otherwise
		// only the back button is wired.
		if (UserUtil.checkUserId(this)) {
			initTabHost();
			initButton();
			initZybg();
			tjjgData();
		}
	}

	public void initTabHost() {
		test_aatext1 = (LinearLayout) findViewById(R.id.test_aatext1);
		test_aatext2 = (LinearLayout) findViewById(R.id.test_aatext2);
		test_aatext3 = (LinearLayout) findViewById(R.id.test_aatext3);
		test_aatext4 = (LinearLayout) findViewById(R.id.test_aatext4);
		// Default state before any reply: the exam-results panel shows and the other three are
		// hidden; the network callbacks then swap these pairs.
		test_aatext1.setVisibility(View.VISIBLE);
		test_aatext2.setVisibility(View.GONE);
		test_aatext3.setVisibility(View.GONE);
		test_aatext4.setVisibility(View.GONE);
		tabhost = (TabHost) findViewById(R.id.tabhost);
		tabhost.setup();
		// Each tab label is inflated from its own layout and then detached with removeAllViews,
		// because a view that still has a parent cannot be added to the TabHost as an indicator.
		RelativeLayout tempLayout2 = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.user_test_option1, null);
		TextView targetTabLabel = (TextView) tempLayout2
				.findViewById(R.id.tab_usertest1);
		tempLayout2.removeAllViews();
		// Tags "0" and "1" identify the tabs; each content id refers to a view already inside
		// user_test.
		tabhost.addTab(tabhost
				.newTabSpec("0")
				.setIndicator(targetTabLabel)
				.setContent(
						R.id.ll_test_aatext1));
		tempLayout2 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.user_test_option2, null);
		targetTabLabel = (TextView) tempLayout2
				.findViewById(R.id.tab_usertest2);
		tempLayout2.removeAllViews();
		tabhost.addTab(tabhost
				.newTabSpec("1")
				.setIndicator(targetTabLabel)
				.setContent(
						R.id.ll_test_aatext2));
	}

	// 我还未进行头按钮点击事件
	public void initButton() {
		// Two pairs of buttons open the same screens: bt_tj_fir and btn_start go to Physical,
		// bt_zy_fir and btn_retesttest go to SpReportSelect.
		Button bt_tj_fir = (Button) findViewById(R.id.bt_tj_fir);
		bt_tj_fir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this, Physical.class);
				startActivity(intent);

			}
		});

		Button bt_zy_fir = (Button) findViewById(R.id.bt_zy_fir);
		bt_zy_fir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this,
						SpReportSelect.class);
				startActivity(intent);
			}
		});

		Button btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this, Physical.class);
				startActivity(intent);
			}
		});
		Button btn_retesttest = (Button) findViewById(R.id.btn_retesttest);
		btn_retesttest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TestActivity.this,
						SpReportSelect.class);
				startActivity(intent);
			}
		});
	}

	// 已有测试结果
	public void initZybg() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_education = (TextView) findViewById(R.id.tv_education);
		tv_jigou = (TextView) findViewById(R.id.tv_jigou);
		tv_jianyi = (TextView) findViewById(R.id.tv_jianyi);
		civ_photo = (CircleImageView) findViewById(R.id.civ_photo);
		lv_result = (ListView) findViewById(R.id.lv_result);
		btn_info = (Button) findViewById(R.id.btn_info);
		// Views are bound before zycsData starts because its callback writes straight into them.
		btn_info.setOnClickListener(new InfoOnClickListener());
		// 请求网络数据
		zycsData();
	}

	// listview高度处理
	public void setListViewHeight() {
		// Each row counts as 140dp, converted to pixels with density plus 0.5 for rounding; at
		// density 3.0 that is 420.5, cut to 420 px, and 4 items give 1680 px, so the list is sized
		// to show every row at once.
		float scale = this.getResources().getDisplayMetrics().density;
		int totalHeight = (int) (140 * scale + 0.5f);
		// Called only once list is non-null; an empty list gives a height of 0.
		totalHeight = (totalHeight * list.size());

		ViewGroup.LayoutParams params = lv_result.getLayoutParams();
		params.height = totalHeight;
		lv_result.setLayoutParams(params);
	}

	/**
	 * 已有专业测试
	 */
	public void zycsData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The user id and the type "zhuanye" go in the GET query string; this endpoint names the
		// id "user_id", while mytjresult uses "userid".
		params.put("user_id", XQApplication.userid);
		params.put("leixing", "zhuanye");
		client.get(Contants.PHOTO_URL + "/XqUserAPI/ceshiguanli", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// JsonHttpResponseHandler delivers this callback on the thread that
						// created it, here the UI thread, so views are updated directly.
						if (statusCode == 200) {
							try {
								// A missing "data" key makes get throw JSONException, which the
								// catch below handles like the else branch by showing the
								// empty-state panel.
								if (!StringUtils.isNull(response.get("data")
										.toString())) {
									test_aatext2.setVisibility(View.VISIBLE);
									test_aatext4.setVisibility(View.GONE);
									Gson gson = new Gson();
									// The whole reply is parsed a second time with Gson; only its
									// nested data object is used.
									QuizVipResultBaen resultBaen = gson
											.fromJson(response.toString(),
													QuizVipResultBaen.class);
									QuizVipResultBaen.ResultData data = resultBaen.data;
									if (data != null) {
										counselor = data.counselor;
										list = data.list;
										if (list != null) {
											setListViewHeight();
											lv_result
													.setAdapter(new ResultAdapter());
										}
										tv_name.setText(counselor.name);
										tv_age.setText(counselor.age);
										tv_education.setText(counselor.education);
										tv_jigou.setText(counselor.jigou);
										tv_jianyi.setText(counselor.jianyi);
										ImageLoader loader = ImageLoader
												.getInstance();
										// The photo path is appended to the same base URL as the
										// API calls.
										loader.displayImage(
												Contants.PHOTO_URL
														+ counselor.photo,
												civ_photo);
									}
								} else {
									test_aatext2.setVisibility(View.GONE);
									test_aatext4.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								test_aatext2.setVisibility(View.GONE);
								test_aatext4.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	/**
	 * 体检已有测试结果数据请求
	 */
	public void tjjgData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", XQApplication.userid);
		client.get(Contants.PHOTO_URL + "/XqUserAPI/mytjresult", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (statusCode == 200) {
							if (response != null) {
								Log.i("体检答案信息", response.toString());
								JSONObject jsondata = null;
								try {
									// getJSONObject throws when data is missing or is not an
									// object; the exception is logged and jsondata stays null,
									// which selects the empty-state panel below.
									jsondata = response.getJSONObject("data");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (jsondata != null) {
									test_aatext1.setVisibility(View.VISIBLE);
									test_aatext3.setVisibility(View.GONE);
									try {
										// A missing key throws at that point, so scores read
										// before it keep their new values and later ones keep what
										// they held (null on first load); dytjjg runs either way.
										score1 = jsondata.get("score1")
												.toString();
										score2 = jsondata.get("score2")
												.toString();
										score3 = jsondata.get("score3")
												.toString();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Chained here, after the scores are stored, because dytjjg
									// builds its URL from them.
									dytjjg();
								} else {
									test_aatext1.setVisibility(View.GONE);
									test_aatext3.setVisibility(View.VISIBLE);
								}
							}
						}

					}
				});
	}

	/**
	 * 从网络获取体检测试结果
	 */
	public void dytjjg() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Each score is paired with a fixed typeid 1, 2 or 3; scores "12", "8" and "15" give
		// "score1=12&typeid1=1&score2=8&typeid2=2&score3=15&typeid3=3&userid=...", with no
		// encoding applied.
		String url = Contants.PHOTO_URL + "/XqTansuoAPI/tjscore?score1="
				+ score1 + "&typeid1=1&score2=" + score2 + "&typeid2=2"
				+ "&score3=" + score3 + "&typeid3=3" + "&userid="
				+ XQApplication.userid;
		Log.i("体检提交地址及参数", "" + url);
		client.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200 && response != null) {
					// Both stay null when "code" is missing, and msg stays null when only "msg" is
					// missing; a null code fails the check below and only the log line runs.
					String code = null, msg = null;
					try {
						code = response.get("code").toString();
						msg = response.get("msg").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Only code "1" is treated as success and parsed into TjcsResultBean.
					if ("1".equals(code)) {
						Log.i("体检结果信息", response.toString());
						Gson gson = new Gson();
						TjcsResultBean resultBean = gson.fromJson(response
								.toString(), TjcsResultBean.class);
						tjgldata = resultBean.data;
						if (tjgldata != null && !"".equals(tjgldata)) {
							setpager();
						}
					} else {
						Log.i("数据信息", "" + msg);
					}
				} else {
					// A status other than 200 or a null body shows a network-error toast.
					Toast.makeText(TestActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 体检结果视图数据遍历
	@SuppressLint("NewApi")
	public void setpager() {
		TextView tj_st1 = (TextView) findViewById(R.id.tj_st1);
		TextView tj_st2 = (TextView) findViewById(R.id.tj_st2);
		TextView tj_st3 = (TextView) findViewById(R.id.tj_st3);
		TextView tj_st_yx = (TextView) findViewById(R.id.tj_st_yx);
		TextView tj_st_wz = (TextView) findViewById(R.id.tj_st_wz);
		TextView tj_st_ct = (TextView) findViewById(R.id.tj_st_ct);

		TextView tj_xl1 = (TextView) findViewById(R.id.tj_xl1);
		TextView tj_xl2 = (TextView) findViewById(R.id.tj_xl2);
		TextView tj_xl3 = (TextView) findViewById(R.id.tj_xl3);
		TextView tj_xl_yx = (TextView) findViewById(R.id.tj_xl_yx);
		TextView tj_xl_wz = (TextView) findViewById(R.id.tj_xl_wz);
		TextView tj_xl_ct = (TextView) findViewById(R.id.tj_xl_ct);

		TextView tj_sh1 = (TextView) findViewById(R.id.tj_sh1);
		TextView tj_sh2 = (TextView) findViewById(R.id.tj_sh2);
		TextView tj_sh3 = (TextView) findViewById(R.id.tj_sh3);
		TextView tj_sh_yx = (TextView) findViewById(R.id.tj_sh_yx);
		TextView tj_sh_wz = (TextView) findViewById(R.id.tj_sh_wz);
		TextView tj_sh_ct = (TextView) findViewById(R.id.tj_sh_ct);

		TextView tj_zxsjy = (TextView) findViewById(R.id.tj_zxsjy);

		// Three blocks of the same shape follow, one per row (st, xl, sh): state 1, 2 or 3
		// highlights the matching numbered cell, sets the badge drawable and label, and tints the
		// row text, then the comment fills the row.
		tj_zxsjy.setText(tjgldata.advice2);
		String state1 = tjgldata.state1;
		String comment1 = tjgldata.comment1;
		// parseInt throws NumberFormatException on a null or non-numeric state; a number outside 1
		// to 3 matches no case, leaving the row unhighlighted while its comment is still set.
		int stnum = Integer.parseInt(state1);
		switch (stnum) {
		case 1:
			tj_st1.setBackgroundColor(Color.parseColor("#F39977"));
			tj_st1.setTextColor(Color.WHITE);
			// View.setBackground needs API level 16, which is why the method carries
			// SuppressLint("NewApi").
			tj_st_yx.setBackground(getResources().getDrawable(
					R.drawable.explorer_hs));
			tj_st_yx.setText("较差");
			tj_st_wz.setTextColor(Color.parseColor("#F39977"));
			break;
		case 2:
			tj_st2.setBackgroundColor(Color.parseColor("#5FCBEE"));
			tj_st2.setTextColor(Color.WHITE);
			tj_st_yx.setBackground(getResources().getDrawable(
					R.drawable.explorer_ls));
			tj_st_yx.setText("良好");
			tj_st_wz.setTextColor(Color.parseColor("#5FCBEE"));
			break;
		case 3:
			tj_st3.setBackgroundColor(Color.parseColor("#A1E471"));
			tj_st3.setTextColor(Color.WHITE);
			tj_st_yx.setBackground(getResources().getDrawable(
					R.drawable.explorer_lvse));
			tj_st_yx.setText("正常");
			tj_st_wz.setTextColor(Color.parseColor("#A1E471"));
			break;
		}
		tj_st_ct.setText(comment1);

		String state2 = tjgldata.state2;
		String comment2 = tjgldata.comment2;
		// Same mapping as above for the second row, driven by state2 and comment2.
		int xlnum = Integer.parseInt(state2);
		switch (xlnum) {
		case 1:
			tj_xl1.setBackgroundColor(Color.parseColor("#F39977"));
			tj_xl1.setTextColor(Color.WHITE);
			tj_xl_yx.setBackground(getResources().getDrawable(
					R.drawable.explorer_hs));
			tj_xl_yx.setText("较差");
			tj_xl_wz.setTextColor(Color.parseColor("#F39977"));
			break;
		case 2:
			tj_xl2.setBackgroundColor(Color.parseColor("#5FCBEE"));
			tj_xl2.setTextColor(Color.WHITE);
			tj_xl_yx.setBackground(getResources().getDrawable(
					R.drawable.explorer_ls));
			tj_xl_yx.setText("良好");
			tj_xl_wz.setTextColor(Color.parseColor("#5FCBEE"));
			break;
		case 3:
			tj_xl3.setBackgroundColor(Color.parseColor("#A1E471"));
			tj_xl3.setTextColor(Color.WHITE);
			tj_xl_yx.setBackground(getResources().getDrawable(
					R.drawable.explorer_lvse));
			tj_xl_yx.setText("正常");
			tj_xl_wz.setTextColor(Color.parseColor("#A1E471"));
			break;
		}
		tj_xl_ct.setText(comment2);

		String state3 = tjgldata.state3;
		String comment3 = tjgldata.comment3;
		// Same mapping for the third row, driven by state3 and comment3.
		int shnum = Integer.parseInt(state3);
		switch (shnum) {
		case 1:
			tj_sh1.setBackgroundColor(Color.parseColor("#F39977"));
			tj_sh1.setTextColor(Color.WHITE);
			tj_sh_yx.setBackground(getResources().getDrawable(
					R.drawable.explorer_hs));
			tj_sh_yx.setText("较差");
			tj_sh_wz.setTextColor(Color.parseColor("#F39977"));
			break;
		case 2:
			tj_sh2.setBackgroundColor(Color.parseColor("#5FCBEE"));
			tj_sh2.setTextColor(Color.WHITE);
			tj_sh_yx.setBackground(getResources().getDrawable(
					R.drawable.explorer_ls));
			tj_sh_yx.setText("良好");
			tj_sh_wz.setTextColor(Color.parseColor("#5FCBEE"));
			break;
		case 3:
			tj_sh3.setBackgroundColor(Color.parseColor("#A1E471"));
			tj_sh3.setTextColor(Color.WHITE);
			tj_sh_yx.setBackground(getResources().getDrawable(
					R.drawable.explorer_lvse));
			tj_sh_yx.setText("正常");
			tj_sh_wz.setTextColor(Color.parseColor("#A1E471"));
			break;
		}
		tj_sh_ct.setText(comment3);
	}

	/**
	 * Renders each entry of list; getItem returns null and getItemId returns 0 for every position,
	 * so only getCount and getView carry data.
	 */
	class ResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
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
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated on every call and the recycled view passed in is replaced.
			view = getLayoutInflater().inflate(
					R.layout.explorer_sp_report_result_itme, null);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			TextView tv_jieguo = (TextView) view.findViewById(R.id.tv_jieguo);
			ImageView iv_chengdu = (ImageView) view
					.findViewById(R.id.iv_chengdu);
			if (list != null) {
				tv_type.setText(list.get(position).typename);
				tv_jieguo.setText(list.get(position).comment);
			}
			String cd = list.get(position).state;
			// State "1", "2" or "3" picks one of three icons; any other value leaves the image set
			// in the row layout.
			if ("1".equals(cd)) {
				iv_chengdu.setImageDrawable(getResources().getDrawable(
						R.drawable.ico_lianghao));
			}
			if ("2".equals(cd)) {
				iv_chengdu.setImageDrawable(getResources().getDrawable(
						R.drawable.ico_weixian));
			}
			if ("3".equals(cd)) {
				iv_chengdu.setImageDrawable(getResources().getDrawable(
						R.drawable.ico_zhengchang));
			}
			return view;
		}

	}

	/**
	 * 跳转咨询师信息
	 */
	class InfoOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(TestActivity.this, DoctorInfo.class);
			// Passes the counselor fields loaded by zycsData to DoctorInfo under these extra keys.
			String zxsid = counselor.id;
			intent.putExtra("zxsid", zxsid);
			intent.putExtra("zxsPhoto", counselor.photo);
			intent.putExtra("zxsName", counselor.name);
			intent.putExtra("zjtype", counselor.zjtype);

			intent.putExtra("husername", counselor.huanxincouselor);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清除该activity之上的所有activity

			startActivity(intent);

		}

	}

	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
