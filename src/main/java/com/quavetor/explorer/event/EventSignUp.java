/*
 * Lets a logged-in user register for an event, optionally with extra people, and then hands off to
 * payment. setpager reads the event title, date, fee and activityid from the launching Intent and
 * fills the form. getUserData later fetches the user's name and phone and calls setpager again to
 * prefill them. Extra registrants entered in a dialog are kept in two parallel lists, nameList and
 * numList, and shown by AddPeopleAdapter. subOrder appends the form's own name and phone, sends
 * both lists comma-joined, and on success opens EventPay with the total fee; onActivityResult then
 * empties the lists.
 */
package com.quavetor.explorer.event;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.domain.Order;
import com.quavetor.globle.XQApplication;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.UserUtil;
import com.quavetor.utils.sortlistview.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi") public class EventSignUp extends BaseActivity implements View.OnClickListener { 
	
	/**
	 * Counter shown in sb_sl_show; only addbmr reads and changes it.
	 */
	private int sbNum;
	/**
	 * Event id from the Intent extra "activityid"; it is sent with the registration and passed on
	 * to EventPay as "eventId".
	 */
	String activityid;
	int bmr =0;
	TextView sb_jia;//设备数量加
	TextView sb_jian;//设备数量减
	EditText sb_sl_show;//设备数量显示
	TextView tv_renshu;
	private RelativeLayout rl_addperson;
	View layout;
	private EditText dt_sign_name ;
	private EditText dt_sign_num ;
	/**
	 * Registrant names, index-aligned with numList: every add and remove in this class touches
	 * both lists together, so one index gives one person's name and phone.
	 */
	private List<String> nameList=new ArrayList<String>();
	private List<String> numList=new ArrayList<String>();
	private TextView tv_black_cancel;
	private TextView tv_black_confirm;
	private ListView lv_signup;
	ImageView title_back;
	protected String orderid;
	/**
	 * These two are bound in onCreate to the same view ids that setpager binds to tv_eventer_name
	 * and tv_eventer_dh, so subOrder reads whatever setpager prefilled or the user typed.
	 */
	EditText tv_event_name;
	EditText tv_event_phone;
	protected String url;
	/**
	 * 基本信息
	 */
	private String fee;
	/**
	 * Both start null and are set only by a successful getUserData response, which then re-runs
	 * setpager to show them.
	 */
	private String name;
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_event_signup);
		rl_addperson = (RelativeLayout) findViewById(R.id.rl_addperson);
		Button bt_vipBuy = (Button) findViewById(R.id.bt_vipBuy);
		lv_signup =(ListView)findViewById(R.id.lv_signup);
		title_back =(ImageView)findViewById(R.id.title_back);
		rl_addperson.setOnClickListener(this);
		title_back.setOnClickListener(this);
		tv_event_name =(EditText)findViewById(R.id.tv_eventer_name);
		tv_event_phone =(EditText)findViewById(R.id.tv_eventer_dh);
		// setpager runs first so the event details appear at once; name and phone are still null
		// here and are filled by the second setpager call from getUserData.
		setpager();
		// Without a valid user id the submit button gets no listener and no profile is fetched,
		// though adding people through the dialog still works.
		if(UserUtil.checkUserId(this)){	
			bt_vipBuy.setOnClickListener(this);
			getUserData();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:			
			finish();
			break;
		case R.id.rl_addperson://添加报名人
			// Each tap inflates a new dialog and rebinds the four dialog fields, so the confirm
			// handler always reads the dialog currently on screen.
			final LinearLayout pop=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.dialog_add_people, null);
			dt_sign_num = (EditText) pop.findViewById(R.id.dt_sign_num);
			dt_sign_name = (EditText) pop.findViewById(R.id.dt_sign_name);
			tv_black_cancel = (TextView) pop.findViewById(R.id.tv_black_cancel);
			tv_black_confirm = (TextView) pop.findViewById(R.id.tv_black_confirm);
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.setView(pop);
			dialog.show();
			tv_black_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			tv_black_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both fields must be non-empty after trimming and the phone must pass
					// PhoneUtils.isMobileNum; only then is the person appended to both lists and
					// the dialog closed. Otherwise a toast is shown and the dialog stays open.
					if(!dt_sign_name.getText().toString().trim().isEmpty()&&!dt_sign_num.getText().toString().trim().isEmpty()){
						String name = dt_sign_name.getText().toString().trim();
						String phoneNum =dt_sign_num.getText().toString().trim();
						if(PhoneUtils.isMobileNum(phoneNum)){
							nameList.add(name);
							numList.add(phoneNum);
							dialog.dismiss();
							// A fresh adapter is set on each add, which makes the ListView re-read
							// both lists.
							lv_signup.setAdapter(new AddPeopleAdapter());
						}else{
							Toast.makeText(EventSignUp.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(EventSignUp.this, "不能为空", Toast.LENGTH_SHORT).show();
					}
				}
			});
			break;
		case R.id.bt_vipBuy:
			// Reachable only when the user check in onCreate passed, since the listener is
			// attached there.
			subOrder();
			break;
		}
	}
	
	/**
	 * Reads the starting count from sb_sl_show, which must hold an integer or parseInt throws
	 * NumberFormatException. The sb_jian listener adds one, and the sb_jia listener subtracts one
	 * only while the count is above zero, so it never drops below 0; each change is written back
	 * to sb_sl_show.
	 */
	public void addbmr(){
			sb_jia =(TextView)findViewById(R.id.sb_jia);
			sb_sl_show =(EditText)findViewById(R.id.sb_sl_show);
			sb_jian =(TextView)findViewById(R.id.sb_jian);
			String text = sb_sl_show.getText().toString();
			sbNum = Integer.parseInt(text);
			
			sb_jian.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					sbNum = sbNum+1;
					sb_sl_show.setText(sbNum+"");
				}
			});
			
			sb_jia.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(sbNum>0){
						sbNum = sbNum-1;
						sb_sl_show.setText(sbNum+"");
					}
				}
			});
	}
	
	/**
	 * 设置界面信息
	 */
	public void setpager(){
			// Called from onCreate and again from getUserData; each call re-reads the Intent
			// extras and overwrites the title, date, name and phone views.
			Intent intent = getIntent();
			String title = intent.getStringExtra("title");
			String date = intent.getStringExtra("date");
			// Kept for subOrder: null or empty means a free event, and anything else must parse as
			// a double.
			fee=intent.getStringExtra("fee");
			activityid=intent.getStringExtra("activityid");
			TextView tv_event_titel = (TextView)findViewById(R.id.tv_eventsignup_title);
			TextView tv_event_date = (TextView)findViewById(R.id.tv_event_date);
			tv_eventer_name =(EditText)findViewById(R.id.tv_eventer_name);
			tv_eventer_dh =(EditText)findViewById(R.id.tv_eventer_dh);
			tv_event_titel.setText(title);
			tv_event_date.setText(date);
			LogUtils.i("个人信息："+name+":"+phone);
			tv_eventer_name.setText(name);
			tv_eventer_dh.setText(phone);
	}
	/**
	 * 添加报名人列表
	 *
	 */
	private class AddPeopleAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The count comes from numList; nameList has the same length because both are always
			// appended together.
			return numList.size();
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
		public View getView(int position, View converView, ViewGroup parent) {
			TextView name = null;
			TextView num = null;
			// A recycled row is reused when the ListView passes one in; otherwise a new row is
			// inflated.
			if(converView==null){
				converView = View.inflate(EventSignUp.this, R.layout.item_addpelple, null);
			}
			name = (TextView) converView.findViewById(R.id.item_add_name);
			num = (TextView) converView.findViewById(R.id.item_add_phonenum);
			name.setText(nameList.get(position));
			num.setText(numList.get(position));
			return converView;
		}
		
	}
	
	/**
	 * 提交订单
	 */
	public void subOrder() {

		// The value "no", or an id that StringUtils.isNull flags, both count as not logged in.
		if("no".equals(XQApplication.userid)||StringUtils.isNull(XQApplication.userid)){
			Toast.makeText(this, "您还未登录，请先登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// Emptiness is checked on the untrimmed text, while the phone format check below uses the
		// trimmed text.
		if(StringUtils.isNull(tv_event_name.getText().toString())||StringUtils.isNull(tv_event_phone.getText().toString())){
			Toast.makeText(this, "请正确填写报名信息", Toast.LENGTH_SHORT).show();
			return;
		}
		if(!PhoneUtils.isMobileNum(tv_event_phone.getText().toString().trim())){
			Toast.makeText(this, "请正确填写手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("activityid", activityid);
		params.put("userid", XQApplication.userid);
		String upName =tv_event_name.getText().toString().trim();
		String upPhone = tv_event_phone.getText().toString().trim();
		LogUtils.i("报名人:"+upName+":"+upPhone);
		// The form's own registrant is appended last, after anyone added through the dialog. It
		// must be removed again if the server refuses, or a retry would list it twice.
		nameList.add(upName);
		numList.add(upPhone);
		// Example: two dialog entries plus the form entry give name "P1,P2,P3", the matching
		// phones joined the same way, and num "3".
		params.put("name", TextUtils.join(",", nameList));
		params.put("phone", TextUtils.join(",", numList));
		params.put("num", nameList.size()+"");
		client.get(Contants.PHOTO_URL + "/XqTansuoAPI/activityregist", params, new JsonHttpResponseHandler(){
			
			 public void onSuccess(int statuCode,org.apache.http.Header[] headers,JSONObject jsonObject) {
				 super.onSuccess(statuCode, headers, jsonObject);	
				 if(waitDialog!=null&&waitDialog.isShowing()){
						waitDialog.dismiss();
					}
				 // Only a 200 status with a body is examined; code "1" means the registration was
				 // accepted and the body parses into an Order.
				 if(statuCode==200){
					 if(jsonObject!=null){
						 LogUtils.i("活动提交数据："+jsonObject.toString());
						 try {
							String code = jsonObject.get("code").toString();		
							if("1".equals(code)){
								Gson json =new Gson();
								Order order =json.fromJson(jsonObject.toString(),Order.class);
								String feedouble="";
								if(fee==null||"".equals(fee)){//免费活动
									
								}else{//表示收费的
									// The total is the per-person fee times everyone registered,
									// form entry included. For example, fee "30" with three names
									// gives 90.0, sent as the string "90.0"; a free event sends an
									// empty string.
									double dd =Double.parseDouble(fee)*nameList.size();
									feedouble=dd+"";	
								}
								Intent intent = new Intent(EventSignUp.this,EventPay.class);
								intent.putExtra("fee", feedouble);
								intent.putExtra("activityid", order.getData().getRegistid()+"");
								intent.putExtra("eventId", activityid);
								LogUtils.i("订单ID："+order.getData().getRegistid());
								// Request code 99; onActivityResult clears both lists whatever
								// result comes back.
								startActivityForResult(intent,99);
							}else{
								// Drops the form entry appended before the request, leaving only
								// the dialog entries in both lists.
								nameList.remove(nameList.size() - 1);
								numList.remove(numList.size() - 1);
								Toast.makeText(EventSignUp.this, "数据提交失败", Toast.LENGTH_SHORT).show();
							}									
						} catch (JSONException e) {
							e.printStackTrace();
						}	
							String orderInfo = jsonObject.toString();
							LogUtils.i("报名提交订单信息:"+orderInfo);
					 }					
				 }
			 }
			 public void onFailure(Throwable e, JSONObject errorResponse) {
				 super.onFailure(e, errorResponse);
				 // 报名人留在列表外，再次提交时才加入
				 nameList.remove(nameList.size() - 1);
				 numList.remove(numList.size() - 1);
				 if(waitDialog!=null&&waitDialog.isShowing()){
						waitDialog.dismiss();
					}
				
			 }
			
		});
		
	}
	private EditText tv_eventer_name;
	private EditText tv_eventer_dh;
	/**
	 * 获取个人信息
	 */
	public void getUserData() {
		// Fetches the profile by user_id. On code "1" it stores data.name and data.phone and calls
		// setpager to show them; any exception while parsing is caught and printed, leaving the
		// form unchanged.
		waitDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("user_id", XQApplication.userid);
		client.get(Contants.PHOTO_URL + "/Home/XqUserAPI/getUserinfo", params, new JsonHttpResponseHandler(){
		  @Override
			public void onSuccess(int statusCode, org.apache.http.Header[] arg1,JSONObject jsonObject) {
				// The wait dialog is closed before any parsing that might throw.
				waitDialog.dismiss();
				super.onSuccess(statusCode, arg1, jsonObject);
				if(statusCode==200){
					  try {						
						  LogUtils.i(jsonObject.toString());
						  String code = jsonObject.get("code").toString();		
						  if("1".equals(code)){
							  JSONObject omg=jsonObject.getJSONObject("data");
							 omg.get("huiyuan").toString();
							 name=omg.get("name").toString();
							 phone=omg.get("phone").toString();
							 setpager();
						  }
					  } catch (Exception e) {
						  e.printStackTrace();
					  }
				 }
			 }
			 @Override
			public void onFailure(int statusCode, org.apache.http.Header[] arg1,byte[] arg2, Throwable arg3) {
				 // On failure only the wait dialog is closed; the name and phone views stay as
				 // setpager left them.
				 waitDialog.dismiss();
			 }
		});
	 }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request code and result, so after returning from EventPay the next
		// submission starts with no extra registrants.
		nameList.clear();
		numList.clear();
	}
	class BackOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
}
