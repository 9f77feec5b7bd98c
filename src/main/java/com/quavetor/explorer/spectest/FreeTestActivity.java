/*
 * Shows the free test types as a two-column grid and opens a test when a cell is tapped. onCreate
 * shows the wait dialog and calls initdata, which sends a Volley GET. On success the JSON is
 * parsed with Gson into the data list and a new FreetestAdapter is set, so the grid stays empty
 * until then. The adapter and the click listener both read the shared data list by position. The
 * listener passes the chosen type's name and id on to SptFreeTestContent.
 */
package com.quavetor.explorer.spectest;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.quavetor.activity.BaseActivity;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.QuestionFreeListBaen;
import com.quavetor.utils.LogUtils;

import java.util.List;

public class FreeTestActivity extends BaseActivity{
	private GridView free_test_gv ;
	private ImageView title_back ;
	/**
	 * Filled only by a successful response and null before that; getCount treats null as zero
	 * items.
	 */
	List<QuestionFreeListBaen.QuestionFree> data ; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_free_test);
		free_test_gv = (GridView)findViewById(R.id.free_test_gv);
		title_back = (ImageView)findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Shown before the request goes out; both Volley callbacks dismiss it.
		waitDialog.show();
		initdata();
		free_test_gv.setOnItemClickListener(new FreeTestClickListener());
		
	}

	
	/**
	 * Builds the list URL from Contants.PHOTO_URL and queues the request through VolleyUtil. The
	 * callbacks run later, so nothing here waits for the result.
	 */
	public void initdata(){
		String url = Contants.PHOTO_URL + "/XqTansuoAPI/zyquiztypelist";
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if(waitDialog.isShowing()&&waitDialog!=null){
							waitDialog.dismiss();
						}
						try{
							LogUtils.i("免费测试"+response);
							Gson gson = new Gson();
							// Any parse failure is caught and only printed, leaving the dialog
							// dismissed and the grid without an adapter.
							QuestionFreeListBaen freeListBaen = gson.fromJson(response, QuestionFreeListBaen.class);
							data = freeListBaen.data;
							free_test_gv.setAdapter(new FreetestAdapter());
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if(waitDialog.isShowing()&&waitDialog!=null){
							waitDialog.dismiss();
						}
						Toast.makeText(FreeTestActivity.this, "网络请求失败,请重试!", Toast.LENGTH_SHORT).show();
					}
				});
		VolleyUtil.addRequest(request);
	
	}
	
	class FreetestAdapter extends BaseAdapter{
		/**
		 * Divisor for cell size: each cell gets half the grid's width and half its height, so four
		 * cells fill the visible grid. For example, a 720 by 1000 grid gives 360 by 500 cells.
		 */
		final int Count = 2 ;
		@Override
		public int getCount() {
			
			return data==null?0:data.size() ;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh ; 
			// New views are inflated and sized once, then reused through the ViewHolder tag, so a
			// recycled view keeps the size it got when first made.
			if(convertView==null){
				vh = new ViewHolder();
				convertView = LayoutInflater.from(
						FreeTestActivity.this).inflate(
						R.layout.explorer_sptest_itme, null);
				vh.iv_photo = (ImageView)convertView.findViewById(R.id.iv_item_photo);
				vh.tv_quiznum = (TextView)convertView.findViewById(R.id.tv_item_quiznum);
				vh.tv_title = (TextView)convertView.findViewById(R.id.tv_item_title);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(free_test_gv.getWidth()/Count, free_test_gv.getHeight()/Count);
				convertView.setLayoutParams(params);
				convertView.setTag(vh);
			}else {
				vh = (ViewHolder)convertView.getTag();
			}
			
			QuestionFreeListBaen.QuestionFree free = data.get(position);
			vh.tv_title.setText(free.name+"测试");
			vh.tv_quiznum.setText(free.clicknum+"人测过");
			// Only ids 1 to 4 map to an icon; any other id sets no image, so a reused cell keeps
			// the icon it showed before.
			if("1".equals(free.id)){
				vh.iv_photo.setImageResource(R.drawable.icon_mianfei_nengli);
			}else if("2".equals(free.id)){
				vh.iv_photo.setImageResource(R.drawable.icon_mianfei_qizhi);
			}else if("3".equals(free.id)){
				vh.iv_photo.setImageResource(R.drawable.icon_mianfei_renge);
			}else if("4".equals(free.id)){
				vh.iv_photo.setImageResource(R.drawable.icon_mianfei_qingshang);
			}
			
			return convertView;
		}
			
		final class ViewHolder{
			ImageView iv_photo ;
			TextView tv_title ;
			TextView tv_quiznum ;
		}
		
	}
	
	
	class FreeTestClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(FreeTestActivity.this,SptFreeTestContent.class);
			// position indexes the same data list the adapter shows, so the extras match the
			// tapped cell.
			String name = data.get(position).name;
			String zyquiztypeid = data.get(position).id;
			intent.putExtra("name", name);
			intent.putExtra("zyquiztypeid", zyquiztypeid);
			startActivity(intent);
		}
	}
}
