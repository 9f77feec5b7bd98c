/*
 * Shows the current user's registration for one event. The event id arrives as the Intent extra
 * "eventId". If the user check passes, initData requests myactivityinfo with that id and the user
 * id, parses the raw response with Gson into HuoDong, and writes its data fields into the text
 * views. When a registrant list is present, it is handed to DoctorAdapter for the ListView.
 */
package com.quavetor.explorer.event;

import com.quavetor.globle.Contants;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.model.HuoDong;
import com.quavetor.utils.UserUtil;

import java.util.List;

import org.apache.http.Header;

/**
 * 我的活动详情
 */
public class MyEvent extends BaseActivity {

	ImageView title_back;
	ListView lv_lxr;
	HuoDong huoDong;
	String activityid;
	/**
	 * Set from huoDong.data.list in initData; DoctorAdapter reads it directly, so the adapter is
	 * only created once the list is non-null.
	 */
	List<HuoDong.MyEvented> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_event_content_my);
		title_back =(ImageView)findViewById(R.id.title_back);
		lv_lxr = (ListView)findViewById(R.id.lv_lxr);
		title_back.setOnClickListener(new BackOnClickListener());
		activityid=getIntent().getStringExtra("eventId");
		// Without a valid user id nothing is requested and the screen stays unfilled.
		if(UserUtil.checkUserId(this)){
			initData();
		}
	}
	/**
	 * 初始化数据
	 */
	public void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("activityid", activityid);
		params.put("userid", XQApplication.userid);
		client.get(Contants.PHOTO_URL + "/XqTansuoAPI/myactivityinfo",params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// The body is decoded with the platform default charset before Gson parses it; the
				// views are filled only inside this success callback.
				String json = new String(responseBody);
					Gson gson = new Gson();
					huoDong = gson.fromJson(json, HuoDong.class);
					TextView tv_ct_address =(TextView)findViewById(R.id.tv_ct_address);//地址
					TextView tv_ct_date =(TextView)findViewById(R.id.tv_ct_date);//活动时间
					TextView tv_ct_enrollnum =(TextView)findViewById(R.id.tv_ct_enrollnum);//已报名人数
					TextView tv_ct_fee =(TextView)findViewById(R.id.tv_ct_fee);//费用
					TextView tv_ct_phone =(TextView)findViewById(R.id.tv_ct_phone);//联系电话
					TextView tv_ct_speakperson =(TextView)findViewById(R.id.tv_ct_speakperson);//联系人
					TextView tv_ct_title =(TextView)findViewById(R.id.tv_ct_title);//活动标题				
					tv_ct_address.setText(huoDong.data.address);
					tv_ct_date.setText(huoDong.data.date);
					tv_ct_enrollnum.setText(huoDong.data.enrollnum);
					tv_ct_fee.setText(huoDong.data.fee);
					tv_ct_phone.setText(huoDong.data.phone);
					tv_ct_speakperson.setText(huoDong.data.speakperson);
					tv_ct_title.setText(huoDong.data.title);				
					list =huoDong.data.list;
					// When the response has no list, the ListView gets no adapter and shows no
					// rows.
					if(list!=null){
						lv_lxr.setAdapter(new DoctorAdapter());
					}
					
				}
		});
	}
	
	class DoctorAdapter extends BaseAdapter{

		@Override
		public int getCount() {
		
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		//listView创建代码
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Every row is inflated anew, and the recycled view passed in arg1 is not used; each
			// row shows one registrant's name, phone and num.
			View view = getLayoutInflater().inflate(R.layout.explorer_event_content_my_lxr, null);
			TextView tv_bmr = (TextView)view.findViewById(R.id.tv_bmr);
			TextView tv_bmdh = (TextView)view.findViewById(R.id.tv_bmdh);
			TextView tv_num  = (TextView)view.findViewById(R.id.tv_num);
			HuoDong.MyEvented lxr =list.get(position);
			tv_bmr.setText(lxr.name);
			tv_bmdh.setText(lxr.phone);
			tv_num.setText(lxr.num);
			return view;
		}
		
	}
	class BackOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		
	}
	
}
