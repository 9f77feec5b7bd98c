/*
 * Loads the nationwide activity list from the server when the fragment's data is set up, and shows
 * it in a list whose rows open the activity detail screen. initEventList parses the response into
 * the data field. When the code is "1" and the list is non-empty, it installs EventAdapter, which
 * reads that same field. Row clicks also index into data, so they depend on the adapter having
 * been built from it.
 */
package com.quavetor.main.frag;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetor.base.BaseFragment;
import com.quavetor.explorer.event.EventContent;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.EventItme;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.Utility;
import com.quavetor.view.CustomListView;

import java.util.List;

/**
 *
 *        第一个页面
 */
public class ExpFragment1 extends BaseFragment{
	CustomListView lv_event;
	/**
	 * Items from the last parsed response; every parse replaces this field, before its code is
	 * checked.
	 */
	List<EventItme.Evented> data;

	@Override
	public void initData(Bundle savedInstanceState) {
		//获取活动列表
		initEventList();
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view=inflater.inflate(R.layout.exp_frag1, null);
		lv_event=(CustomListView) view.findViewById(R.id.lv_event);
		lv_event.setFocusable(false);//listview不获取焦点
		/**活动点击事件 此fragment所有点击*/
		lv_event.setOnItemClickListener(new ListOnItemClickListener());
		//根据内容的总高度动态设置listView的高度
		Utility.setListViewHeightBasedOnChildren(lv_event);
		return view;
	}


	/**
	 * 活动详情点击事件
	 *
	 */
	class ListOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			Intent intent = new Intent(getActivity(),EventContent.class);
			//取出他id值 传到另外一个页面
			intent.putExtra("eventId", data.get(arg2).id);
			getActivity().startActivity(intent);
		}

	}
/**
 * 
 * 活动列表
 * 
 */
	
public void initEventList() {
		String city="全国";
		// The city segment is fixed, so every call requests the same list.
		String  url = Contants.PHOTO_URL + "/XqTansuoAPI/activitylist/city/"+city;
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {					
				if(!StringUtils.isNull(response)){
					Gson gson = new Gson();
					EventItme eventItme=gson.fromJson(response, EventItme.class);
					data = eventItme.data;
					if("1".equals(eventItme.code)){
							// An empty or missing list leaves the list view without an adapter;
							// the error listener below likewise leaves the view as it is.
							if(data == null || data.isEmpty()){
								if (getActivity() != null) { // 页面已离开时不再提示
									Toast.makeText(getActivity(),"未获取到活动哟", Toast.LENGTH_SHORT).show();
								}
							}else {
								lv_event.setAdapter(new EventAdapter());
							}
						}
					}
				}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
			});
		VolleyUtil.addRequest(request);
	}	
	/**
	 *
	 * 活动列表list适配器
	 */
	class EventAdapter extends BaseAdapter {
			@Override
			public int getCount() {

				// The adapter is only created after data was found non-empty, so data is non-null
				// here.
				return data.size();
			}

			@Override
			public Object getItem(int position) {
				// These return placeholders; the click listener reads data by position instead.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final ViewHolder vh;
				if(convertView == null){
					vh = new ViewHolder();
					convertView = getActivity().getLayoutInflater().inflate(R.layout.explorer_event_shouye_itme, null);

					vh.tv_event_title=(TextView) convertView.findViewById(R.id.tv_event_title);
					vh.tv_event_address=(TextView) convertView.findViewById(R.id.tv_event_address);
					vh.tv_event_enrollnum=(TextView) convertView.findViewById(R.id.tv_event_enrollnum);
					vh.tv_event_time=(TextView) convertView.findViewById(R.id.tv_event_time);
					vh.iv_event=(ImageView)convertView.findViewById(R.id.iv_event);
					convertView.setTag(vh);
				}else{
					vh = (ViewHolder) convertView.getTag();
				}

				vh.tv_event_title.setText(data.get(position).title);
				String address = data.get(position).address;
				// Example: an address of five characters shows only its first two; shorter or null
				// addresses are shown as they are.
				if (address != null && address.length() > 2) {
					address = address.substring(0, 2);
				}
				vh.tv_event_address.setText(address);
				vh.tv_event_time.setText(data.get(position).date);

				//加载活动图片
				ImageLoader imageLoader = ImageLoader.getInstance();
				vh.tv_event_enrollnum.setText(data.get(position).enrollnum);
				// The image URL is the server base followed by the item's photo path.
				imageLoader.displayImage(Contants.PHOTO_URL+data.get(position).photo, vh.iv_event);

				return convertView;
			}
			final class ViewHolder {
				TextView tv_event_title;
				TextView tv_event_address;
				TextView tv_event_enrollnum;
				ImageView  iv_event;
				TextView tv_event_time;

			}
	
	}
	

}
