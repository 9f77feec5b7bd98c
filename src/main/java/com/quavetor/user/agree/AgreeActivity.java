/*
 * Shows the signed-in user's bookings in two tabs: pending ones from mybooklist and finished ones
 * from myoverbooklist. Each list comes from its own async request, and its handler stores the
 * parsed list in a field before attaching the adapter. Tapping a pending row records its order id
 * and start time, then fetches the server time; if the start is more than 720 minutes away, the
 * user may cancel, and the pending list is reloaded. Pending rows also show a server-time
 * countdown, and the first row carries the call button. Unrated finished rows open Assess.
 */
package com.quavetor.user.agree;

import com.quavetor.globle.Contants;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.activity.VoiceCallActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.model.UserAgreeListBean;
import com.quavetor.service.AgreeService;
import com.quavetor.utils.DataCruUtil;
import com.quavetor.utils.UserUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreeActivity extends BaseActivity {

	ImageView title_back;
	ListView lv1;
	ListView lv2;
	TabHost tabhost;
	List<UserAgreeListBean.UserAgree> datatab1;
	List<UserAgreeListBean.UserAgree> datatab2;
	/**
	 * Order id of the last tapped pending row; cancelOrder sends it.
	 */
	String orderid;
	/**
	 * thname, thetime, husername and thid are copied from the pending row at position 0 in
	 * getView, and the call button reads them.
	 */
	public String thname;
	public String thetime;
	public String husername;
	public String thid;
	Button title_help;
	TextView tv_zx_wks_time;
	/**
	 * Server time string, written by initdata and by every showtime response, so action reads
	 * whichever response arrived last.
	 */
	String fwqtime;
	/**
	 * Start time of the tapped pending row, compared with fwqtime in action.
	 */
	String yystime;
	long stimeshijc;
	/**
	 * Minutes from server time to booking start; action sets it and the dialog's button reads it
	 * later.
	 */
	long timecha;
	TextView tv_start;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_agree);
		title_back=(ImageView) findViewById(R.id.title_back);
		title_help=(Button) findViewById(R.id.title_help);
		title_back.setOnClickListener(new BackOnClickListener());
		title_help.setOnClickListener(new HelpOnClickListener());
		lv1=(ListView) findViewById(R.id.aatext1);
		lv2=(ListView) findViewById(R.id.aatext2);
		// Tabs are built whether or not the user is logged in; only the list requests depend on
		// login.
		initTabHost();
		boolean loginState = UserUtil.checkUserId(this);
		// Without a stored user id no request is sent, so both lists stay empty.
		if(loginState){
			initTab1();
			initTab2();
		}
	}


	public void initTabHost(){
		tabhost=(TabHost) findViewById(R.id.tabhost); 
		tabhost.setup();
		// The label is inflated inside a wrapper layout and then detached by removeAllViews,
		// because Android refuses to add a view that still has a parent.
		RelativeLayout tempLayout=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.yyddoption1,null);
		TextView targetTabLabel=(TextView) tempLayout.findViewById(R.id.tab_textCollect1);
		tempLayout.removeAllViews();
		// Tab tag "0" shows the pending list aatext1; tag "1" below shows the finished list
		// aatext2.
		tabhost.addTab(tabhost.newTabSpec("0").setIndicator(targetTabLabel).setContent(R.id.aatext1));
		tempLayout=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.yyddoption2, null);
		targetTabLabel=(TextView) tempLayout.findViewById(R.id.tab_textCollect2);
		tempLayout.removeAllViews();
		tabhost.addTab(tabhost.newTabSpec("1").setIndicator(targetTabLabel).setContent(R.id.aatext2));
	}


	/*
	 * 列表信息
	 * */
	public void initTab1(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", XQApplication.userid);
		client.get(Contants.PHOTO_URL + "/XqUserAPI/mybooklist", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String str= response.toString();
				Log.i("预约列表信息1", str+"xoooooooooooooooooo");
				if (statusCode == 200) {
					Gson gson = new Gson();
					UserAgreeListBean userAgreeListBean = gson.fromJson(str, UserAgreeListBean.class);
					datatab1 = userAgreeListBean.data;
					// When data is null, no new adapter is set and the list keeps whatever it
					// already showed.
					if (datatab1 != null) {
						// A fresh adapter is created on each load, so the reload after a cancel
						// redraws every row.
						lv1.setAdapter(new WaitAdapter());
						lv1.setOnItemClickListener(new Tab1OnItemClickListener());
					}
				}
			}
		});
	}

	/**
	 * 获取服务器时间
	 */
	public void initdata() {

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Contants.PHOTO_URL + "/XqUserAPI/getSystemTime", new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				String str = response.toString();
				Log.i("预约列表信息2", str+"xoooooooooooooooooo");
				JSONObject result = null;
				if (response != null) {
					try {
						// getJSONObject throws when data is missing or not an object; the catch
						// swallows the error and no dialog appears.
						JSONObject jsonObject = response.getJSONObject("data");
						if(jsonObject != null){
							result = jsonObject;
							fwqtime = result.getString("sdate");
							// action runs only once the server time arrives, so yystime must
							// already have been set by the row click.
							action();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					return;
				}

			}

		});

	}

	public void action(){

		// Both times must be non-empty, otherwise no dialog is shown.
		if (!"".equals(fwqtime)&&fwqtime!=null&&!"".equals(yystime)&&yystime!=null) {
			long yystimesjc = DataCruUtil.getStringToDate(yystime);
			long fwqtimesjc = DataCruUtil.getStringToDate(fwqtime);
			// The difference is divided by 1000 and by 60, turning milliseconds into whole
			// minutes. For example, a start 12.5 hours after server time gives 45,000,000 / 1000 /
			// 60 = 750.
			timecha = (yystimesjc - fwqtimesjc) / 1000 / 60;
			Log.i("时间差", timecha + "");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("确定需要取消预约？  取消订单后，客服人员会联系您，退还您预约费用。");
			// The positive button's handler is empty, so it only dismisses the dialog.
			builder.setPositiveButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					});
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 720 minutes is 12 hours. The check is strict: 750 cancels, while
							// exactly 720 shows the toast.
							if (timecha > 720) {
								cancelOrder();
							} else {
								Toast.makeText(AgreeActivity.this,"取消预约需提前12个小时", Toast.LENGTH_SHORT).show();
							}
						}
					});
			builder.show();
		}
	}

	/**
	 * Fetches server time for one pending row and writes the time left until stime into tv_time.
	 * It runs on every getView call, so each redraw of a row sends a new request.
	 */
	public void showtime(final String stime,final TextView tv_time){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Contants.PHOTO_URL + "/XqUserAPI/getSystemTime", new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				String str = response.toString();
				Log.i("预约列表信息2", str+"xoooooooooooooooooo");
				if (response != null) {
					try {
						JSONObject jsonObject = response.getJSONObject("data");

						if(jsonObject != null){
							JSONObject result = jsonObject;
							fwqtime = result.getString("sdate");
							// If stime is empty or the response lacks sdate, tv_time is left
							// unchanged.
							if (!"".equals(fwqtime)&&fwqtime!=null&&!"".equals(stime)&&stime!=null) {
								long yystimesjc = DataCruUtil.getStringToDate(stime);
								long fwqtimesjc = DataCruUtil.getStringToDate(fwqtime);
								// the row's own countdown; the cancel check keeps its minutes in the field
								long timecha = (yystimesjc - fwqtimesjc);
								// formatDuring receives the raw difference, unlike action, which
								// converts it to minutes.
								String formatDuring = DataCruUtil.formatDuring(timecha);
								tv_time.setText("距开始还有："+formatDuring);
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					return;
				}

			}

		});
	}

	/**
	 * Sends the user id together with the orderid recorded by the last pending-row tap.
	 */
	public void cancelOrder(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", XQApplication.userid);
		params.put("order_id", orderid);
		client.get(Contants.PHOTO_URL + "/XqUserAPI/doMyOverOrderBook", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				if (response != null) {
					Log.i("取消预约信息", response.toString()+"xoooooooooooooooooo");
					if (statusCode==200) {
						try {
							String code=response.get("code").toString();
							String msg=response.get("msg").toString();
							// Only code "1" counts as success: the server's msg is toasted and the
							// pending list reloaded. Any other code passes silently.
							if ("1".equals(code)) {
								Toast.makeText(AgreeActivity.this, ""+msg, Toast.LENGTH_SHORT).show();
								initTab1();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}

	/*
	 * 列表信息*/
	public void initTab2(){
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userid", XQApplication.userid);
		client.get(Contants.PHOTO_URL + "/XqUserAPI/myoverbooklist", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				String str= response.toString();
				Log.i("预约列表信息", str+"xoooooooooooooooooo");
				if (statusCode == 200) {
					Gson gson = new Gson();
					UserAgreeListBean userAgreeListBean = gson.fromJson(str, UserAgreeListBean.class);
					datatab2 = userAgreeListBean.data;
					// As in initTab1, a null data field leaves lv2 with whatever adapter it
					// already had.
					if (datatab2 != null) {
						lv2.setAdapter(new FinishAdapter());
						lv2.setOnItemClickListener(new Tab2OnItemClickListener());
					}
				}
			}
		});
	}

	class HelpOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent=new Intent(AgreeActivity.this,AgreeHelp.class);
			startActivity(intent);
		}
	}

	class BackOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}

	}

	/**
	 * Adapter over datatab1. It inflates a new row on every call without using convertView.
	 */
	class WaitAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return datatab1 == null ? 0 : datatab1.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; Tab1OnItemClickListener reads datatab1 by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=getLayoutInflater().inflate(R.layout.user_agree_itme_wait, null);
			TextView tv_zxsname=(TextView) view.findViewById(R.id.tv_zxsname);
			TextView tv_starttime=(TextView) view.findViewById(R.id.tv_starttime);
			TextView tv_endtime=(TextView) view.findViewById(R.id.tv_endtime);
			TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
			// These two fields are overwritten by every row built, so they end up pointing at the
			// views of the last row inflated.
			tv_start = (TextView) view.findViewById(R.id.tv_start);
			tv_zx_wks_time=(TextView) view.findViewById(R.id.tv_zx_wks_time);
			TextView iv_phone=(TextView) view.findViewById(R.id.iv_phone);

			UserAgreeListBean.UserAgree dsource=datatab1.get(position);
			String starttime=dsource.stime;
			String endtime=dsource.etime;
			String name=dsource.name;
			int minutes = dsource.minutes;
			tv_zxsname.setText(name);
			tv_starttime.setText(starttime+"");
			tv_endtime.setText(endtime+"");
			tv_time.setText(minutes+"分钟");
			// Each row starts its own server-time request, and its countdown appears when that
			// request answers.
			showtime(dsource.stime, tv_zx_wks_time);
			// Only the row at position 0 gets a working call button, and its values fill the
			// shared fields that button reads.
			if (position==0) {
				thname = dsource.name;
				thid = dsource.id;
				thetime = dsource.etime;
				husername = dsource.husername;
				callPhone(iv_phone);
			}
			return view;
		}
	}

	/**
	 * When AgreeService.yystart is 1, the button opens VoiceCallActivity for husername, logging
	 * into the chat server first if needed. Otherwise it shows a toast.
	 */
	public void callPhone(TextView tv_phone){
		tv_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AgreeService.yystart==1) {
					if(!EMChat.getInstance().isLoggedIn()){
						// After a fresh login the end time passed is AgreeService.etime, whereas
						// the already-logged-in branch passes thetime from the first row.
						EMChatManager.getInstance().login(UserUtil.getHusername(getApplicationContext()), "123456", new EMCallBack() {//回调
						    @Override
						    public void onSuccess() {
						        Log.i("hx", "登陆聊天服务器成功！");
						        Intent intent1 = new Intent(getApplicationContext(), VoiceCallActivity.class).putExtra("username", ""+husername).putExtra("zxsName", thname).putExtra("etime", AgreeService.etime).putExtra("isComingCall", false);
						        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						        startActivity(intent1);
						        // Groups and conversations are loaded only after a fresh login,
						        // not in the already-logged-in branch.
						        EMGroupManager.getInstance().loadAllGroups();
						        EMChatManager.getInstance().loadAllConversations();
						    }

						    @Override
						    public void onProgress(int progress, String status) {}

						    @Override
						    public void onError(int code, String message) {
						        Log.i("hx", "登陆聊天服务器失败！");
						    }
						});
					}else {
						Intent intent1 = new Intent(getApplicationContext(), VoiceCallActivity.class).putExtra("username", ""+husername).putExtra("zxsName", thname).putExtra("etime", thetime).putExtra("isComingCall", false);
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent1);
					}
				}else {
					Toast.makeText(AgreeActivity.this, "您的预约还未开始哦！", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	/**
	 * Adapter over datatab2; like WaitAdapter, it inflates a new row on every call.
	 */
	class FinishAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return datatab2.size();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=getLayoutInflater().inflate(R.layout.user_agree_itme_finish, null);
			TextView tv_zxsname=(TextView) view.findViewById(R.id.tv_zxsname);
			TextView tv_starttime=(TextView) view.findViewById(R.id.tv_starttime);
			TextView tv_endtime=(TextView) view.findViewById(R.id.tv_endtime);
			TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
			TextView tv_zx_js_ypj=(TextView) view.findViewById(R.id.tv_zx_js_ypj);
			ImageView iv_zx_js_wpj=(ImageView) view.findViewById(R.id.iv_zx_js_wpj);

			UserAgreeListBean.UserAgree dsource=datatab2.get(position);
			String starttime=dsource.stime;
			String endtime = dsource.etime;
			String name = dsource.name;
			String comment_status = dsource.comment_status;
			int minutes = dsource.minutes;
			tv_zxsname.setText(name);
			tv_starttime.setText(starttime+"");
			tv_endtime.setText(endtime+"");
			tv_time.setText(minutes+"分钟");

			// "0" makes the not-rated image visible and "1" the rated label; any other value
			// changes neither view.
			if ("0".equals(comment_status)) {
				iv_zx_js_wpj.setVisibility(View.VISIBLE);

			} else if ("1".equals(comment_status)){
				tv_zx_js_ypj.setVisibility(View.VISIBLE);

			}
			return view;
		}
	}
	class Tab2OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			UserAgreeListBean.UserAgree dsource=datatab2.get(position);//得到点击的结点的数据
			String orderId = dsource.id;
			String minutes = dsource.minutes+"";
			String comment_status = dsource.comment_status;
			// Only unrated rows ("0") open Assess, passing the order id and the minutes as a
			// string; taps on other rows do nothing.
			if ("0".equals(comment_status)) {	
				Intent intent = new Intent(AgreeActivity.this, Assess.class);
				intent.putExtra("orderid", orderId);
				intent.putExtra("time", minutes);
				startActivity(intent);
			}
		}
	}

	class Tab1OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			UserAgreeListBean.UserAgree dsource=datatab1.get(position);//得到点击的结点的数据
			// Both fields must be set before initdata, because its response calls action, which
			// reads yystime, and cancelOrder later reads orderid.
			yystime = dsource.stime+"";
			orderid = dsource.id;
			initdata();
		}
	}
}
