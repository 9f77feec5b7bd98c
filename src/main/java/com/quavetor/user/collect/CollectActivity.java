/*
 * Shows the user's two collection lists in a two-tab TabHost: collected consultants in lv1 and
 * collected articles in lv2. After the user check, onCreate queues two Volley GET requests, builds
 * the tabs, and then attaches item click listeners to both lists. Each response handler parses its
 * JSON with Gson, stores the list in a field and sets a fresh adapter. The click listeners read
 * those same fields (datas for consultants, data for articles), so a row's position indexes the
 * list that the last response stored.
 */
package com.quavetor.user.collect;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.quavetor.activity.BaseActivity;
import com.quavetor.explorer.common.ItmeContentActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.PersonalCenterConsultant;
import com.quavetor.model.PersonalCenterThearticle;
import com.quavetor.seek.DoctorInfo;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.UserUtil;

import java.util.List;

public class CollectActivity extends BaseActivity {

	TabHost tabhost;
	ListView lv1;
	ListView lv2;
	ImageView title_back;
	public View view;
	/**
	 * Article list from the type-1 request; EssayAdapter and WzOnItemClickListener read it
	 * directly.
	 */
	public List<PersonalCenterThearticle.ThearticleData> data;
	/**
	 * EssayAdapter.getView reassigns these fields on every row, so after a layout pass they point
	 * to the views of the last row built.
	 */
	private TextView tv_content;
	private TextView tv_replynum;
	private TextView tv_repostnum;
	private TextView tv_type;
	/**
	 * Consultant list from the type-0 request; ZxsOnItemClickListener indexes it by row position.
	 */
	public List<PersonalCenterConsultant.ConsultantData> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_collect);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(new BackOnClickListener());

	
		
		boolean userId = UserUtil.checkUserId(this);
		if(userId){
			// Both requests are queued before lv1 and lv2 are looked up. The response handlers use
			// those fields, so they must be set by the time a reply is delivered.
			ThearticleAsyncHttpClientPost();
			ConsultantAsyncHttpClientPost();
			initTabHost();
			lv1 = (ListView) findViewById(R.id.aatext1);
			lv2 = (ListView) findViewById(R.id.aatext2);



			lv1.setOnItemClickListener(new ZxsOnItemClickListener());

			lv2.setOnItemClickListener(new WzOnItemClickListener());
		}
	}

	public void initTabHost() {
		tabhost = (TabHost) findViewById(R.id.tabhost);

		// setup() must run before addTab when the TabHost is found by id rather than hosted by a
		// TabActivity.
		tabhost.setup(); 

		RelativeLayout tempLayout = (RelativeLayout) LayoutInflater.from(CollectActivity.this).inflate(R.layout.user_collect_option1, null);
		TextView targetTabLabel = (TextView) tempLayout.findViewById(R.id.tab_textCollect1);
		// The label is detached from its temporary parent because a view that still has a parent
		// cannot be added elsewhere as a tab indicator.
		tempLayout.removeAllViews();

		TabHost.TabSpec spec1 = tabhost.newTabSpec("0").setIndicator(targetTabLabel);

		// Tab "0" shows the existing consultant list, and tab "1" shows the article list.
		spec1.setContent(R.id.aatext1);
		tabhost.addTab(spec1);

		RelativeLayout tempLayout2 = (RelativeLayout) LayoutInflater.from(CollectActivity.this).inflate(R.layout.user_collect_option2, null);
		TextView targetTabLabel2 = (TextView) tempLayout2.findViewById(R.id.tab_textCollect2);
		tempLayout2.removeAllViews();

		TabHost.TabSpec spec2 = tabhost.newTabSpec("1").setIndicator(targetTabLabel2);
		spec2.setContent(R.id.aatext2);
		tabhost.addTab(spec2);

	}

	private void ThearticleAsyncHttpClientPost() {
		// The path segment type/1 selects collected articles, and type/0 in the next method
		// selects consultants. Both add the user id taken from XQApplication.
		String url = Contants.PHOTO_URL + "/XqUserAPI/mycollect/type/1/userid/"+XQApplication.userid;
		StringRequest sr = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(!StringUtils.isNull(response)){
					Gson gson = new Gson();
					PersonalCenterThearticle pct = gson.fromJson(response, PersonalCenterThearticle.class);

					// The field is replaced before the new adapter is set, because EssayAdapter
					// reads it on each call.
					data = pct.data;

					lv2.setAdapter(new EssayAdapter());

				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		VolleyUtil.addRequest(sr);
		
		
	}
	
	private void ConsultantAsyncHttpClientPost() {
		
		String url = Contants.PHOTO_URL + "/XqUserAPI/mycollect/type/0/userid/"+XQApplication.userid;
		StringRequest sr = new StringRequest(url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if(!StringUtils.isNull(response)){
					Gson gson = new Gson();
					PersonalCenterConsultant pcc = gson.fromJson(response, PersonalCenterConsultant.class);
					datas = pcc.data;
					lv1.setAdapter(new DoctorAdapter(datas));
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		VolleyUtil.addRequest(sr);
		
		
	}


	/**
	 * Keeps its own reference to the list it was given, so later changes to the datas field do not
	 * affect an adapter already set. It inflates a new row on every getView call.
	 */
	class DoctorAdapter extends BaseAdapter {
		private List<PersonalCenterConsultant.ConsultantData> datas;

		public DoctorAdapter(List<PersonalCenterConsultant.ConsultantData> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the list shows no rows rather than failing.
			return datas == null ? 0 : datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {


			View seek_doctor_itme1 = getLayoutInflater().inflate(R.layout.user_doctor_itme1, null);
			ImageView iv_HeadPortrait = (ImageView) seek_doctor_itme1.findViewById(R.id.iv_HeadPortrait);
			TextView tv_name = (TextView) seek_doctor_itme1.findViewById(R.id.tv_name);
			TextView tv_gender = (TextView) seek_doctor_itme1.findViewById(R.id.tv_gender);
			TextView tv_age = (TextView) seek_doctor_itme1.findViewById(R.id.tv_age);
			TextView ender = (TextView) seek_doctor_itme1.findViewById(R.id.ender);
			TextView tv_city = (TextView) seek_doctor_itme1.findViewById(R.id.tv_city);
			TextView tv_grade = (TextView) seek_doctor_itme1.findViewById(R.id.tv_grade);
			TextView tv_good = (TextView) seek_doctor_itme1.findViewById(R.id.tv_good);

			// The photo field is a path appended to the base URL.
			imageLoader.displayImage(Contants.PHOTO_URL+datas.get(position).photo, iv_HeadPortrait, options);

			tv_name.setText(datas.get(position).name);
			tv_age.setText(datas.get(position).age);
			tv_grade.setText(datas.get(position).rank);
			tv_good.setText(datas.get(position).skilled);
			tv_city.setText(datas.get(position).city);
			String sexst = datas.get(position).sex;
			// Sex "0" and "1" set male and female text in both views. Any other value leaves both
			// views as the layout defines them.
			if("0".equals(sexst)){
				tv_gender.setText("男");
				ender.setText("男");
			}else if("1".equals(sexst)){
				tv_gender.setText("女");
				ender.setText("女");
			}
			return seek_doctor_itme1;
		}
	}

	/**
	 * Reads the outer data field on each call, so rows reflect whatever list that field holds when
	 * they are drawn.
	 */
	class EssayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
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

			View seek_doctor_itme2 = getLayoutInflater().inflate(R.layout.user_doctor_itme2, null);
			TextView tv_content = (TextView) seek_doctor_itme2.findViewById(R.id.tv_content);
			tv_type = (TextView) seek_doctor_itme2.findViewById(R.id.tv_type);
			tv_replynum = (TextView) seek_doctor_itme2.findViewById(R.id.tv_replynum);
			tv_repostnum = (TextView) seek_doctor_itme2.findViewById(R.id.tv_repostnum);


			tv_type.setText(data.get(position).type);
			tv_content.setText(data.get(position).title);
			// The counts are shown with a comment-count suffix and a repost-count suffix.
			tv_replynum.setText(data.get(position).replynum+"条评论");
			tv_repostnum.setText(data.get(position).repostnum+"条转发");

			return seek_doctor_itme2;	
		}

	}
	class  MyAdapter extends BaseAdapter{
		private List<PersonalCenterThearticle.ThearticleData> data;
		private TextView tv_content;
		private TextView tv_replynum;
		private TextView tv_repostnum;
		private TextView tv_type;

		public MyAdapter(List<PersonalCenterThearticle.ThearticleData> data){
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override  
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View.inflate(CollectActivity.this, R.layout.user_doctor_itme2, null);
			view = getLayoutInflater().inflate(R.layout.user_doctor_itme2, null);
			tv_type = (TextView) view.findViewById(R.id.tv_type);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_replynum = (TextView) view.findViewById(R.id.tv_replynum);
			tv_repostnum = (TextView) view.findViewById(R.id.tv_repostnum);
			

			tv_type.setText(data.get(position).type);
			tv_content.setText(data.get(position).title);
			tv_replynum.setText(data.get(position).replynum);
			tv_repostnum.setText(data.get(position).repostnum);
			return view;
		}

	}
	class ViewHolder{

		public TextView tv_type;
		public TextView tv_replynum;
		public TextView tv_repostnum;
		public TextView tv_content;
	}

	/**
	 * Opens ItmeContentActivity for the tapped article, passing its collectid as "id" and its type
	 * as "tepy".
	 */
	class WzOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			PersonalCenterThearticle.ThearticleData thearticleData = data.get(position);
			String tepy =thearticleData.type;	
			String collectid = thearticleData.collectid;	
			Log.i("文章id和栏目名称", collectid+tepy);
			Intent intent = new Intent(CollectActivity.this,ItmeContentActivity.class);
			intent.putExtra("id", collectid);
			intent.putExtra("tepy", tepy);
			startActivity(intent);
		}

	}
	/**
	 * Opens DoctorInfo for the tapped consultant, passing collectid as "zxsid" along with
	 * husername and zjtype.
	 */
	class ZxsOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			PersonalCenterConsultant.ConsultantData consultantData = datas.get(position);
			String zxsid =consultantData.collectid;
			
			Intent intent = new Intent(CollectActivity.this,DoctorInfo.class);
			intent.putExtra("zxsid", zxsid);
			intent.putExtra("husername", consultantData.husername);
			intent.putExtra("zjtype", consultantData.zjtype);
			startActivity(intent);
		}
		
	}


	/**
	 * Closes the screen; it is attached to the title bar's back image in onCreate.
	 */
	class BackOnClickListener implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				CollectActivity.this.finish();
			}
		}
	
	
	
}
