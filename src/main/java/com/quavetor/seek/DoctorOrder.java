/*
 * Screen where a signed-in user books a time slot with a counsellor, whose id comes in the "id"
 * extra. onCreate starts up to three requests whose callbacks can finish in any order: initdata
 * for the server time, initVipStatus for membership, and initData for the counsellor's header and
 * list of bookable dates. Tapping the date opens a month calendar dialog. Picking a date found in
 * dateList sets ordertime and calls orderInfo, which loads that day's slots into MyAdapter.
 * Tapping a slot checks the 12-hour lead time against the server time and the membership flag,
 * then starts DoctorPay. A "payTag" extra makes a confirmation popup appear once.
 */
package com.quavetor.seek;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.model.DoctorOrderTimeBean;
import com.quavetor.model.OrderListBaen;
import com.quavetor.model.ZXSInfoBaen;
import com.quavetor.utils.DataCruUtil;
import com.quavetor.utils.UserUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The NewApi suppression covers calls such as View.setBackground in MyAdapter.
 */
@SuppressLint("NewApi")
public class DoctorOrder extends BaseActivity {
	/**
	 * Zero-padded parts cut from the server's default time string by initData. The calendar dialog
	 * resets to them every time it opens.
	 */
	public String nian, yue, ri;// 选择的日期
	ListView lv_order_itme;
	ImageView bt_order_title_back;
	TextView tv_date;
	TextView tv_rl_year;
	TextView tv_rl_month;
	PopupWindow pw;
	String id; // 专家信息id
	/**
	 * Unpadded year-month-day key of the date picked in the calendar, for example 3 and 5 give
	 * "-3-5" at the end. Both the slot rows and the slot click append a slot start time to it.
	 */
	String ordertime; // 预约时间
	/**
	 * Set by initdata. Until it is non-empty, slot clicks only show a network error toast.
	 */
	public String fwqtime; // 服务器时间
	int days;// 天数
	/**
	 * Uses 1 for Monday through 7 for Sunday, as getWeek returns it, so week - 1 blank-month cells
	 * come before day 1 in the grid.
	 */
	int week;// 一号是周几
	int width;
	Dialog dialog;
	/**
	 * Backs MyAdapter and is indexed by the clicked position in PayOnItemClickListener. Rows and
	 * clicks stay aligned because both read the same list.
	 */
	List<DoctorOrderTimeBean.DoctorOrderTime> data; // 预约时间列表
	/**
	 * Dates that have bookable slots, taken from the server and compared as plain strings with the
	 * unpadded keys built by the calendar. A server date only matches if it uses that same
	 * unpadded form.
	 */
	List<String> dateList;
	List<ZXSInfoBaen.Pinglun> pinglunList;
	OrderListBaen orderListBaen;
	OrderListBaen.ZxsOrder.Zxs info;
	ImageView iv_fromrt;// 右边按钮
	ImageView iv_fromlf;// 左边按钮
	GridView mGridView;
	/**
	 * The month shown in the dialog. The arrow buttons change it, so it can differ from the date
	 * actually picked.
	 */
	int userYear;// 选中的年
	int userMonth;// 选中的月
	String jtdate = "";
	int userDay;// 选中的日
	/**
	 * Key of the server default date in the same unpadded form as the grid keys, so GvAdapter can
	 * colour that one cell.
	 */
	public String wundata; // 当前日期
	/**
	 * Stays null until initVipStatus succeeds. In that case, slot clicks fall into the failure
	 * toast branch.
	 */
	private String huiyuan; // 返回的是不是会员的参数
	private String jiage; // 定价参数
	private String name; // 专家名字
	private String payTag;
	public int payRetStatus = 0; // 0 需要显示 1 不需要显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_doctor_order);
		dateList = new ArrayList<String>();
		lv_order_itme = (ListView) this.findViewById(R.id.lv_order_itme);
		bt_order_title_back = (ImageView) this
				.findViewById(R.id.bt_order_title_back);
		tv_date = (TextView) this.findViewById(R.id.tv_date);
		bt_order_title_back.setOnClickListener(new MyOnClickListener());
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		payTag = intent.getStringExtra("payTag");
		// Server time is requested for every user. Membership, counsellor data and slot clicks are
		// only set up when UserUtil.checkUserId passes.
		initdata();
		name = getIntent().getStringExtra("name"); // 专家name
		if (UserUtil.checkUserId(this)) {
			initVipStatus(); // 查询vip状态信息
			initData();
			lv_order_itme.setOnItemClickListener(new PayOnItemClickListener());
		}
	}

	/**
	 * 通过网络访问专家信息数据
	 */
	public void initData() {
		// Loads the counsellor's name, fees and photo, the dates with bookings and the server's
		// default date. This must finish before the date text gets its click listener.
		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		Log.i("预约专家id", id + "xoooooooooooooooooooooooooooooooooooooooo");
		params.put("conid", id);
		client.get(Contants.PHOTO_URL + "/XqCounselAPI/getConbookdate", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						String str = response.toString();
						Log.i("专家预约信息", str
								+ "xoooooooooooooooooooooooooooooooooooooooo");
						if (statusCode == 200) {
							Gson gson = new Gson();
							orderListBaen = gson.fromJson(response.toString(),
									OrderListBaen.class);
							// A reply without data leaves the header empty and the date text
							// without a listener, so the calendar can never open.
							if (orderListBaen.data == null) {
								Log.i("咨询师订单信息", "返回参数有问题");
							} else {
								info = orderListBaen.data.info;
								ImageLoader imageLoader = ImageLoader
										.getInstance();
								TextView tv_name_doctor = (TextView) findViewById(R.id.tv_name);
								TextView tv_fee_doctor = (TextView) findViewById(R.id.tv_price);
								TextView tv_vip_fee = (TextView) findViewById(R.id.tv_vip_price);
								TextView tv_date = (TextView) findViewById(R.id.tv_date);
								ImageView rl_head_doctor = (ImageView) findViewById(R.id.iv_head);
								tv_name_doctor.setText(info.name);
								tv_fee_doctor.setText(info.confee + "/每次");
								tv_vip_fee.setText(info.memfee);
								imageLoader.displayImage(Contants.PHOTO_URL
										+ info.photo, rl_head_doctor);
								List<OrderListBaen.ZxsOrder.Order> list = orderListBaen.data.list;
								// 日历数据处理
								if (list != null) {
									for (OrderListBaen.ZxsOrder.Order order : list) {
										dateList.add(order.date);
									}
								}
								// 默认年月日处理
								String time = orderListBaen.data.time;
								// Assumes a time string of at least ten characters with the year
								// at 0-4, month at 5-7 and day at 8-10. A shorter string throws
								// inside the callback.
								if (time != null && !"".equals(time)) {
									nian = time.substring(0, 4);
									yue = time.substring(5, 7);
									ri = time.substring(8, 10);
									jtdate = nian + "-" + yue + "-" + ri;
									tv_date.setText(nian + "年" + yue + "月"
											+ ri + "日");
									// Attached only here, so the calendar cannot open before nian,
									// yue and ri are known.
									tv_date.setOnClickListener(new RlOnClickListener());
								}
							}
						}
					}
				});
	}

	/**
	 * 获取星期
	 */
	private int getWeek(String txtdate) {
		// Maps Calendar's Sunday-first numbering to Monday=1 through Sunday=7. The unpadded
		// strings built by callers, such as year-3-1, still parse because SimpleDateFormat reads
		// numbers of any width. If parsing fails, the calendar keeps the current time, and today's
		// weekday is returned.
		int Week = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(txtdate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			Week = 1;
			break;
		case Calendar.TUESDAY:
			Week = 2;
			break;
		case Calendar.WEDNESDAY:
			Week = 3;
			break;
		case Calendar.THURSDAY:
			Week = 4;
			break;
		case Calendar.FRIDAY:
			Week = 5;
			break;
		case Calendar.SATURDAY:
			Week = 6;
			break;
		case Calendar.SUNDAY:
			Week = 7;
			break;
		}
		return Week;
	}

	/**
	 * 获取某月的天数
	 */
	public static int getMonthDays(int year, int month) {
		// Wraps one step out of range. Month 13 becomes January of the next year, and month 0
		// becomes December of the previous year. GvAdapter relies on this when it asks for month
		// userMonth - 1 in January.
		if (month > 12) {
			month = 1;
			year += 1;
		} else if (month < 1) {
			month = 12;
			year -= 1;
		}
		int[] arr = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		int days = 0;
		// Gregorian leap rule. 2000 gives February 29 days, while 1900 gives 28.
		if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
			arr[1] = 29; // 闰年2月29天
		}
		try {
			days = arr[month - 1];
		} catch (Exception e) {
			e.getStackTrace();
		}
		return days;
	}

	/**
	 * 查询指定日期的预约时间段
	 */
	public void orderInfo(String date) {
		// Requests the slots for one date. Each success builds a new MyAdapter over the replaced
		// data list, and the list view redraws from it.
		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("conid", id);
		params.put("date", date);
		client.get(Contants.PHOTO_URL + "/XqCounselAPI/getConbooklist", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String str = response.toString();
				Log.i("DoctorOrder咨询师订单时间", str);
				if (statusCode == 200) {
					Gson gson = new Gson();
					DoctorOrderTimeBean tb = gson.fromJson(response.toString(),
							DoctorOrderTimeBean.class);
					data = tb.data;
					if (data != null) {
						// When data is null, the previous adapter and list are kept. So a failed
						// day can still show the earlier day's slots.
						lv_order_itme.setAdapter(new MyAdapter());
					}
				}
			}
		});
	}

	/**
	 * vip 状态查询
	 */
	public void initVipStatus() {
		final AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Only the "huiyuan" value of the data object is kept. "1" and "2" are the two values the
		// slot click accepts.
		params.put("userid", XQApplication.userid);
		client.get(Contants.PHOTO_URL + "/XqApliayAPI/getmemdeadline", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						if (statusCode == 200 && response != null) {
							String str = response.toString();
							Log.i("VIP状态信息", str);
							try {
								JSONObject data = response
										.getJSONObject("data");
								if (data != null) {
									huiyuan = data.get("huiyuan").toString();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Builds and shows the booking confirmation popup. The given time is placed in the message,
	 * and the screen is dimmed until the popup closes.
	 */
	public void initPpw(String time) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.seek_paytagpop, null);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		final String text = "您已经成功预定 " + name + " " + time
				+ " 的咨询，请准时拨打电话连线咨询。迟到按照标准资费扣费，如需退款请提前12小时取消咨询，进行退款。";
		LinearLayout ll_fh = (LinearLayout) layout.findViewById(R.id.ll_fh);
		tv_content.setText(text);
		pw = new PopupWindow(layout);
		pw.setTouchable(true);
		pw.setOutsideTouchable(true);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		int height = metric.heightPixels;
		// Sizes the popup from the screen. For example, a 1080x1920 display gives 972 wide and 825
		// high, since 1920 * 0.43 = 825.6 is truncated.
		height = (int) (height * 0.43);
		width = (int) (width * 0.9);
		// 设置PopupWindow的宽高
		pw.setHeight(height);
		pw.setWidth(width);
		ColorDrawable cd = new ColorDrawable(0x0000000);
		pw.setBackgroundDrawable(cd);
		// The same attributes object is changed by the dim step below and by both close paths.
		// Restoring alpha to 1.0 therefore undoes exactly that dim.
		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		// 点外部关闭时也恢复亮度
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		ll_fh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		// Anchored on tv_date's window, which needs the activity window to be attached. That is
		// why this runs from onWindowFocusChanged rather than onCreate.
		pw.showAtLocation(tv_date, Gravity.CENTER, 0, 0);
		// Dims after showing. The dismiss listener and the close button both set alpha back to
		// 1.0.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
	}

	/**
	 * 获取到data服务器上的时间
	 */
	public void initdata() {
		// Stores the server clock string "sdate" in fwqtime. DataCruUtil converts it later to
		// compare with slot start times.
		final AsyncHttpClient client = new AsyncHttpClient();
		client.get(Contants.PHOTO_URL + "/XqUserAPI/getSystemTime", new JsonHttpResponseHandler() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String str = response.toString();
				Log.i("预约列表信息2", str + "xoooooooooooooooooo");
				if (response != null) {
					try {
						JSONObject jsonObject = response.getJSONObject("data");
						if (jsonObject != null) {
							fwqtime = jsonObject.getString("sdate");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus changes repeat, for example when the popup closes. Setting payRetStatus to 1 first
		// makes the popup appear only once per activity instance.
		if (payTag != null && !"".equals(payTag) && payRetStatus == 0) {
			payRetStatus = 1;
			initPpw(payTag);
		}
	}

	/**
	 * One row per slot. The row layout depends on the lead time from server time to slot start,
	 * and on the slot status.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Non-null here, because orderInfo only sets this adapter when data is non-null.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itmeView;
			DoctorOrderTimeBean.DoctorOrderTime doctorOrderTime = data
					.get(position);
			String stime = doctorOrderTime.stime;
			// Joins the picked date with the slot start, for example "...-3-5 09:30". DataCruUtil
			// converts it to a value comparable with the server time.
			String yystart = ordertime + " " + stime;
			long yystimesjc = DataCruUtil.getStringToDate(yystart);
			long fwqtimesjc = DataCruUtil.getStringToDate(fwqtime);
			// The difference is divided by 1000 and 60 into minutes and compared with 720. A slot
			// 10 hours away gives 600, which is below 720, so it gets the plain layout with no
			// texts. Past slots give negative values and are treated the same way.
			if ((yystimesjc - fwqtimesjc) / 1000 / 60 < 12 * 60) {
				itmeView = getLayoutInflater().inflate(
						R.layout.seek_doctor_order_itme_kb, null);
			} else {
				itmeView = getLayoutInflater().inflate(
						R.layout.seek_doctor_order_itme, null);
				TextView tv_begin_time = (TextView) itmeView
						.findViewById(R.id.tv_begin_time);
				TextView tv_end_time = (TextView) itmeView
						.findViewById(R.id.tv_end_time);
				TextView tv_time = (TextView) itmeView
						.findViewById(R.id.tv_time);
				TextView btn_buy = (TextView) itmeView
						.findViewById(R.id.btn_buy);
				tv_begin_time.setText(stime);
				String etime = doctorOrderTime.etime;
				tv_end_time.setText(etime);
				// Expects "HH:mm" strings. "09:30" to "10:20" gives 10*60+20 - (9*60+30) = 50
				// minutes.
				int stimetou = Integer.parseInt(stime.substring(0, 2));
				int stimewei = Integer.parseInt(stime.substring(3));
				int etimetou = Integer.parseInt(etime.substring(0, 2));
				int etimewei = Integer.parseInt(etime.substring(3));
				int time = etimetou * 60 + etimewei - (stimetou * 60 + stimewei);
				Log.i("DoctorOrder 时长", time + "");
				tv_time.setText(time + "分钟");
				String status = doctorOrderTime.status;
				Log.i("DoctorOrder订单购买状态", status + "");
				// Status "2" gets the buy drawable and "3" gets the booked drawable.
				if ("2".equals(status) && !"".equals(status)) {
					btn_buy.setBackground(getResources().getDrawable(
							R.drawable.seek_buy_order));
				} else if ("3".equals(status) && !"".equals(status)) {
					btn_buy.setBackground(getResources().getDrawable(
							R.drawable.seek_buy_ordered));
				} else {
					// Any other status hides the row's view, but the row still counts in getCount.
					itmeView.setVisibility(View.GONE);
				}
			}
			return itmeView;
		}
	}

	/**
	 * 订单支付
	 */
	class PayOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Repeats the adapter's lead-time and duration calculations, so a slot that is greyed
			// out in the list is also refused here.
			DoctorOrderTimeBean.DoctorOrderTime doctorOrderTime = data
					.get(position);
			String stime = doctorOrderTime.stime;
			if (fwqtime != null && !"".equals(fwqtime)) {
				String yystart = ordertime + " " + stime;
				long yystimesjc = DataCruUtil.getStringToDate(yystart);
				long fwqtimesjc = DataCruUtil.getStringToDate(fwqtime);
				if ((yystimesjc - fwqtimesjc) / 1000 / 60 < 12 * 60) {
					Toast.makeText(DoctorOrder.this, "距离咨询开始12个小时内无法购买预约",
							Toast.LENGTH_SHORT).show();
				} else {
					// Only membership values "1" and "2" can continue. Anything else, including
					// null, shows the request-failure toast.
					if ("1".equals(huiyuan) || "2".equals(huiyuan)) {
						String status = doctorOrderTime.status;
						String etime = doctorOrderTime.etime;
						int stimetou = Integer.parseInt(stime.substring(0, 2));
						int stimewei = Integer.parseInt(stime.substring(3));
						int etimetou = Integer.parseInt(etime.substring(0, 2));
						int etimewei = Integer.parseInt(etime.substring(3));
						int time = etimetou * 60 + etimewei
								- (stimetou * 60 + stimewei);
						// Members ("1") pay memfee and "2" pays confee. Both come from info, which
						// initData sets.
						if ("1".equals(huiyuan)) {
							jiage = info.memfee;
						} else {
							jiage = info.confee;
						}
						String ordertimeid = data.get(position).id;
						// Only open slots with status "2" open DoctorPay. Status "3" slots do
						// nothing once past the checks.
						if ("2".equals(status)) {
							Intent intent = new Intent(DoctorOrder.this,
									DoctorPay.class);
							intent.putExtra("ptPrice", jiage);
							intent.putExtra("time", time + "");
							intent.putExtra("setime", ordertime + "  " + stime
									+ "-" + etime);
							intent.putExtra("orderitme", ordertimeid);
							Toast.makeText(DoctorOrder.this, ordertimeid + "",
									Toast.LENGTH_SHORT).show();
							// DoctorOrder.this is needed because the onItemClick parameter id
							// shadows the counsellor id field.
							intent.putExtra("zxsid", DoctorOrder.this.id);
							intent.putExtra("name", name);
							startActivity(intent);
						}
					} else {
						Toast.makeText(DoctorOrder.this, "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				Toast.makeText(DoctorOrder.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 返回按钮监听
	 */
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * 选择日期监听
	 */
	class RlOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Each open re-reads the server default date. Any month reached with the arrows on an
			// earlier open is discarded.
			if (nian == null || "".equals(nian)) {
				Toast.makeText(DoctorOrder.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (yue == null || "".equals(yue)) {
				Toast.makeText(DoctorOrder.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else if (ri == null || "".equals(ri)) {
				Toast.makeText(DoctorOrder.this, "网络异常", Toast.LENGTH_SHORT).show();
			} else {
				// Integer.parseInt drops the zero padding, so "03" becomes 3. wundata then matches
				// the grid keys.
				userYear = Integer.parseInt(nian);
				userMonth = Integer.parseInt(yue);
				userDay = Integer.parseInt(ri);
				wundata = userYear + "-" + userMonth + "-" + userDay;
			}
			// days and week are shared with GvAdapter and GvOnItemClickListener. They must be
			// recomputed before any new GvAdapter is set.
			days = getMonthDays(userYear, userMonth);
			week = getWeek(userYear + "-" + userMonth + "-" + 1);
			dialog = new Dialog(DoctorOrder.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View view = getLayoutInflater().inflate(
					R.layout.seek_doctor_order_rl, null);
			dialog.setContentView(view);
			tv_rl_year = (TextView) view.findViewById(R.id.tv_rl_year);
			tv_rl_month = (TextView) view.findViewById(R.id.tv_rl_month);
			mGridView = (GridView) view.findViewById(R.id.gv_calendar);
			iv_fromrt = (ImageView) view.findViewById(R.id.iv_fromrt);
			iv_fromlf = (ImageView) view.findViewById(R.id.iv_fromlf);
			tv_rl_year.setText(userYear + "");
			tv_rl_month.setText(userMonth + "月");
			mGridView.setAdapter(new GvAdapter());
			mGridView.setOnItemClickListener(new GvOnItemClickListener());
			iv_fromrt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// iv_fromrt steps back one month. From January it wraps to December of the
					// previous year.
					if (userMonth > 1) {
						userMonth = userMonth - 1;
						days = getMonthDays(userYear, userMonth);
						week = getWeek(userYear + "-" + userMonth + "-" + 1);
						mGridView.setAdapter(new GvAdapter());
					} else {
						userMonth = 12;
						userYear = userYear - 1;
						days = getMonthDays(userYear, userMonth);
						week = getWeek(userYear + "-" + userMonth + "-" + 1);
						mGridView.setAdapter(new GvAdapter());
					}
					tv_rl_year.setText(userYear + "");
					tv_rl_month.setText(userMonth + "月");
					// Swaps the arrow images to mark which direction was used last.
					iv_fromrt.setImageDrawable(getResources().getDrawable(
							R.drawable.rl_rt_lanse));
					iv_fromlf.setImageDrawable(getResources().getDrawable(
							R.drawable.rl_lf_huise));
				}
			});
			iv_fromlf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// iv_fromlf steps forward one month. From December it wraps to January of the
					// next year.
					if (userMonth < 12) {
						// 当查询月份小于12月默认显示该年的下一个月份，年份不变.
						userMonth = userMonth + 1;
						// 计算该月份需要显示的天数
						days = getMonthDays(userYear, userMonth);
						// 获取该月的第一天是周几
						week = getWeek(userYear + "-" + userMonth + "-" + 1);
						mGridView.setAdapter(new GvAdapter());
					} else {
						// 修改月份为1月、修改年份+1.
						userMonth = 1;
						userYear = userYear + 1;
						// 计算该月份需要显示的天数
						days = getMonthDays(userYear, userMonth);
						// 获取该月的第一天是周几
						week = getWeek(userYear + "-" + userMonth + "-" + 1);
						mGridView.setAdapter(new GvAdapter());
					}
					tv_rl_year.setText(userYear + "");
					tv_rl_month.setText(userMonth + "月");
					iv_fromrt.setImageDrawable(getResources().getDrawable(
							R.drawable.rl_rt_huise));
					iv_fromlf.setImageDrawable(getResources().getDrawable(
							R.drawable.rl_lf_lanse));
				}
			});
			dialog.show();
		}
	}

	/**
	 * 选择日期触发适配器
	 */
	class GvAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Leading cells plus the month's days. A 30-day month starting on Wednesday (week 3)
			// gives 32 cells.
			return days + week - 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(
					R.layout.seek_doctor_order_rl_itme, null);
			TextView tv_item_time = (TextView) view
					.findViewById(R.id.tv_item_time);
			// Turns a cell position into a day number. With week 3, position 0 gives -1 and
			// position 2 gives 1, so i is 0 or below for the leading cells.
			int i = position + 1 - (week - 1);
			if (i <= 0) {
				// Leading cells show the end of the previous month. After a 31-day month, i = -1
				// shows 30 and i = 0 shows 31.
				int days2 = getMonthDays(userYear, userMonth - 1);
				tv_item_time.setText((days2 + i) + "");
				tv_item_time.setTextColor(Color.parseColor("#55000000"));
			} else {
				tv_item_time.setText(i + "");
				String rl = userYear + "-" + userMonth + "-" + i;
				// Only the server default date gets the red text colour.
				if (rl.equals(wundata)) {
					tv_item_time.setTextColor(Color.parseColor("#D6164F"));
				}
				// Every entry in dateList is checked. A matching date swaps in the blue
				// background.
				for (String dated : dateList) {
					if (rl.equals(dated)) {
						ImageView iv_item_bg = (ImageView) view
								.findViewById(R.id.iv_item_bg);
						iv_item_bg.setImageDrawable(getResources().getDrawable(
								R.drawable.rl_blue_sl));
					}
				}
			}
			return view;
		}
	}

	/**
	 * 选择日期条目点击监听
	 */
	class GvOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Uses the same mapping as GvAdapter. Leading cells produce keys ending in a day of 0
			// or below, which are never in dateList and are rejected.
			int i = position + 1 - (week - 1);
			String rq = userYear + "-" + userMonth + "-" + i;
			Log.i("MainActivity", rq);
			// Only dates with bookings are accepted. Any other date, including leading cells, only
			// shows a toast.
			if (dateList.contains(rq)) {
				ImageView iv_item_bg = (ImageView) view
						.findViewById(R.id.iv_item_bg);
				iv_item_bg.setImageDrawable(getResources().getDrawable(
						R.drawable.rl_blue_sl));
				Toast.makeText(DoctorOrder.this, "选择日期是：" + rq,
						Toast.LENGTH_SHORT).show();
				tv_date.setText(userYear + "年" + userMonth + "月" + i + "日");
				// Must be set before orderInfo, because the slot rows and the payment click both
				// read ordertime rather than the date passed to the request.
				ordertime = rq;
				orderInfo(ordertime);
				dialog.dismiss();
			} else {
				Toast.makeText(DoctorOrder.this, "该日期不可选择，请重新选择：" + rq,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
