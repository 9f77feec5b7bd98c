/*
 * Shows a quiz category screen. One GET to the quiz-type list endpoint fills dataList, and when
 * the reply's code is "1" the first four entries become fixed tiles while any further entries fill
 * the ListView below them. setListViewHeight runs before setCategory in the same callback, and the
 * adapter is attached only inside setCategory when at least four entries exist. Tile taps and row
 * taps both open InteTestContent with the chosen entry's id under "qwquiztypeid", and list rows
 * are offset by four, so row 0 maps to dataList index 4.
 */
package com.quavetor.explorer.intetest;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quavetor.activity.BaseActivity;
import com.quavetor.model.QueImgBaen;
import com.quavetor.utils.GetBitmapUtil;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.UserUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class IntetestActivity extends BaseActivity {
	/**
	 * iv, tv and rl, like pos, intetestitme1 and getBitmapUtil0 below, are reassigned by every
	 * MyAdapter.getView call, so between calls they hold only the last row built.
	 */
	ImageView title_back,title_more,iv;
	TextView title_text,tv;
	ListView lv_inteTest;
	 RelativeLayout rl;
	RequestQueue mRequestQueue;
	TextView tv0,tv1,tv2,tv3;
	int pos;
	View intetestitme1,intetestitme2;
	ImageView iv1,iv2,iv3;
	/**
	 * Filled from the reply in initData and null until a successful reply arrives, which is why
	 * setListViewHeight, setCategory and getCount check it for null.
	 */
	List<QueImgBaen.QuePhotoUrl> dataList;
	GetBitmapUtil getBitmapUtil0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_intetest);
		lv_inteTest=(ListView) findViewById(R.id.lv_inteTest);
		title_back=(ImageView) findViewById(R.id.title_back);
		title_text=(TextView) findViewById(R.id.title_text);
		title_more=(ImageView) findViewById(R.id.title_more);
		mRequestQueue = Volley.newRequestQueue(this);
		// The request is asynchronous and its callback runs after onCreate returns, so dataList is
		// still null for the rest of this method.
		initData();          //获取网络数据
		
		title_more.setVisibility(View.INVISIBLE);
		title_text.setText("趣味测试");
		title_back.setOnClickListener(new MyOnClickListener());
		lv_inteTest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(IntetestActivity.this,InteTestContent.class);
				// The list holds only the entries after the four tiles, so row position 0 is
				// dataList index 4.
				intent.putExtra("qwquiztypeid",dataList.get(position + 4).id);
				startActivity(intent);
			}
			
		});
		
	}
	
	public void initData() {
		AsyncHttpClient client=new AsyncHttpClient();
		client.get(Contants.PHOTO_URL + "/XqTansuoAPI/qwquiztypelist",new  JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode,
					Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode,headers,response);
				// Only a 200 status with a "code" of "1" fills the screen; any other reply leaves
				// the progress bar showing, and an exception while parsing is only printed.
				if (statusCode==200) {
					try {
						String code=response.get("code").toString();
						String str=response.toString();
						if ("1".equals(code)) {
							Gson gson=new Gson();
							// The whole response is turned back into a string and mapped by Gson
							// onto QueImgBaen, whose data list becomes dataList.
							QueImgBaen queImgBaen=gson.fromJson(str, QueImgBaen.class);
							dataList = queImgBaen.data;		
								setListViewHeight();//设置列表高度
								setCategory();         //展现顶部项
								findViewById(R.id.pb_jdt).setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}						
				}				
			}
		});
	}
    //设置ListView的高度
		public void setListViewHeight(){
			// Gives the list 1.2 times the current height of the first tile for each entry past
			// the fourth. For example, a 200 px tile and 7 entries give 3 rows and 200*3*12/10 =
			// 720 px, and four or fewer entries give a height of 0. Multiplying before dividing by
			// 10 keeps the integer result from being cut short early.
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_cs0);
			int height_item = rl.getHeight();
			int listviewheight = 0;
			if (dataList!=null) {
				int len = dataList.size() - 4;
				if (len > 0) {
					listviewheight = height_item*len*12/10;
				}
			}			
			ViewGroup.LayoutParams lp = lv_inteTest.getLayoutParams();
			lp.height = listviewheight;
			lv_inteTest.setLayoutParams(lp);
		}
		//设置顶部分类项
		public void setCategory(){
			RelativeLayout rl_cs0 = (RelativeLayout) findViewById(R.id.rl_cs0);
			RelativeLayout rl_cs1 = (RelativeLayout) findViewById(R.id.rl_cs1);
			RelativeLayout rl_cs2 = (RelativeLayout) findViewById(R.id.rl_cs2);
			RelativeLayout rl_cs3 = (RelativeLayout) findViewById(R.id.rl_cs3);
			tv0 = (TextView) findViewById(R.id.tv_inteTestItme0);
			tv1 = (TextView) findViewById(R.id.tv_inteTestItme1);
			tv2 = (TextView) findViewById(R.id.tv_inteTestItme2);
			tv3 = (TextView) findViewById(R.id.tv_inteTestItme3);
			// Each tile is filled, shown and given a click listener only if the list has that many
			// entries, so with two entries only rl_cs0 and rl_cs1 become visible.
			if (dataList!=null) {
				int len = dataList.size();
				if (len>0) {
					tv0.setText(dataList.get(0).name);
					// This local hides the field of the same name, which is set only in getView.
					GetBitmapUtil getBitmapUtil0 = new GetBitmapUtil();
					getBitmapUtil0.setBackgroundBitmaped(IntetestActivity.this, rl_cs0, dataList.get(0).photo,0,0);
					rl_cs0.setVisibility(View.VISIBLE);
					rl_cs0.setOnClickListener(new IntoOnClickListener());
					
					if (len>1) {
						tv1.setText(dataList.get(1).name);
						GetBitmapUtil getBitmapUtil1 = new GetBitmapUtil();
						getBitmapUtil1.setBackgroundBitmaped(IntetestActivity.this, rl_cs1, dataList.get(1).photo,0,0);
						rl_cs1.setVisibility(View.VISIBLE);
						rl_cs1.setOnClickListener(new IntoOnClickListener());
					}
					if (len>2) {
						tv2.setText(dataList.get(2).name);
						GetBitmapUtil getBitmapUtil2 = new GetBitmapUtil();
						getBitmapUtil2.setBackgroundBitmaped(IntetestActivity.this, rl_cs2, dataList.get(2).photo,0,0);
						rl_cs2.setVisibility(View.VISIBLE);
						rl_cs2.setOnClickListener(new IntoOnClickListener());
					}
					if (len>3) {
						tv3.setText(dataList.get(3).name);
						GetBitmapUtil getBitmapUtil3 = new GetBitmapUtil();
						getBitmapUtil3.setBackgroundBitmaped(IntetestActivity.this, rl_cs3, dataList.get(3).photo,0,0);
						rl_cs3.setVisibility(View.VISIBLE);
						rl_cs3.setOnClickListener(new IntoOnClickListener());
						// The adapter is attached only when all four tiles are filled, so with
						// three or fewer entries the list has no adapter.
						lv_inteTest.setAdapter(new MyAdapter());
					}
				}
			}
		}

		
		class  IntoOnClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {			
				// Stays empty if the clicked view's id matches none of the four tiles.
				String qwquiztypeid="";
				switch (v.getId()) {
				case R.id.rl_cs0:
					qwquiztypeid = dataList.get(0).id;
					break;
				case R.id.rl_cs1:
					qwquiztypeid = dataList.get(1).id;
					break;
				case R.id.rl_cs2:
					qwquiztypeid = dataList.get(2).id;
					break;
				case R.id.rl_cs3:
					qwquiztypeid = dataList.get(3).id;
					break;
				default:
					break;
				}
				// The content screen only opens when UserUtil.checkUserId returns true; otherwise
				// the tap does nothing. Taps on list rows skip this check.
				if (UserUtil.checkUserId(IntetestActivity.this)) {
					Intent intent=new Intent(IntetestActivity.this,InteTestContent.class);
					intent.putExtra("qwquiztypeid",qwquiztypeid);
					startActivity(intent);
				}
			
			}			
		}
		//返回
		class MyOnClickListener implements View.OnClickListener{
			@Override
			public void onClick(View v) {
				IntetestActivity.this.finish();
			}
		}
   
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Counts the entries past the first four. A null list or four or fewer entries give 0,
			// and 6 entries give 2 rows.
			int len = 0;
			if (dataList!=null) {
				len = dataList.size() - 4;
				if (len > 0) {
					return len;
				}
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {	
						// 前四项显示在顶部，列表从第五项开始
						 pos=position+4;
						// A fresh row is inflated on each call instead of reusing convertView, and
						// its views are stored in the activity fields.
						intetestitme1=getLayoutInflater().inflate(R.layout.explorer_intetestitme, null);
						iv=(ImageView) intetestitme1.findViewById(R.id.iv_inteTestItme);
						tv=(TextView) intetestitme1.findViewById(R.id.tv_inteTestItme);
						rl=(RelativeLayout) intetestitme1.findViewById(R.id.relativeLayout);
						tv.setText(dataList.get(pos).name);        //显示分类
						getBitmapUtil0=new GetBitmapUtil();
						LogUtils.i("url:"+dataList.get(pos).photo);
						// Loads the entry's photo as the row background, passing 300 and 150 where
						// the tiles pass 0 and 0 to the same method.
						getBitmapUtil0.setBackgroundBitmaped(IntetestActivity.this, rl, dataList.get(pos).photo,300,150);
						return intetestitme1;
			
				}
		}

	
}
