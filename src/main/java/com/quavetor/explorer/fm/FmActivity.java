/*
 * Shows the FM categories fetched from the server: the first four fill fixed tiles, and any beyond
 * index 3 go into a list below them. initData loads them into dataList, then setListViewHeight
 * sizes the list and setCategory fills the tiles and attaches the list adapter. Tapping a tile or
 * a list row collects that category's FM ids and opens FmContent with them, while a category
 * without FM ids only shows a notice. List positions map to dataList with an offset of four
 * throughout.
 */
package com.quavetor.explorer.fm;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetor.activity.BaseActivity;
import com.quavetor.model.QueImgBaen;
import com.quavetor.model.QueImgBaen.QuePhotoUrl;
import com.quavetor.model.QueImgBaen.QuePhotoUrl.FmID;
import com.quavetor.utils.GetBitmapUtil;
import com.quavetor.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**心晴FM分类列表
 */
public class FmActivity extends BaseActivity {

	ImageView title_back, title_more;
	TextView title_text;
	ListView lv_inteTest;
	List<QuePhotoUrl> dataList;
	View intetestitme1, intetestitme2;
	ImageView iv, iv1, iv2, iv3;
	private RelativeLayout rl_cs0, rl_cs1, rl_cs2;
	private RelativeLayout rl_cs3;
	TextView tv, tv0, tv1, tv2, tv3;
	/**
	 * Index into dataList of the row getView last built, which is the list position plus four.
	 */
	int pos;
	GetBitmapUtil getBitmapUtil0;
	RelativeLayout rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_intetest);

		// 初始化控件
		lv_inteTest = (ListView) findViewById(R.id.lv_inteTest);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);
		title_more = (ImageView) findViewById(R.id.title_more);

		lv_inteTest.setFocusable(false);
		rl_cs0 = (RelativeLayout) findViewById(R.id.rl_cs0);
		rl_cs1 = (RelativeLayout) findViewById(R.id.rl_cs1);
		rl_cs2 = (RelativeLayout) findViewById(R.id.rl_cs2);
		rl_cs3 = (RelativeLayout) findViewById(R.id.rl_cs3);

		// The request is asynchronous, so the listeners below are set before any data arrives;
		// dataList stays null until then.
		initData();

		title_more.setVisibility(View.INVISIBLE);
		title_text.setText("心晴FM");
		title_back.setOnClickListener(new MyOnClickListener());
		lv_inteTest.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<String> xqfmidlist = new ArrayList<String>();
				Intent intent = new Intent(FmActivity.this, FmContent.class);
				// Row position p is category p + 4 because the first four categories are the
				// tiles; e.g. the first row is dataList index 4.
				String fenleiid = dataList.get(position + 4).id;
				List<FmID> fmidlist = dataList.get(position + 4).fmidlist;
				// 与分类方块一样，没有FM的分类只给提示
				if (fmidlist == null) {
					Toast.makeText(FmActivity.this, "本类暂无FM", Toast.LENGTH_SHORT).show();
					return;
				}
				for (FmID fmID : fmidlist) {
					xqfmidlist.add(fmID.id);
				}
				// The ids travel as a string ArrayList inside a nested Bundle under "bundle", with
				// the category id as its own extra; the cast holds because xqfmidlist is created
				// as an ArrayList.
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("xqfmidlist",
						(ArrayList<String>) xqfmidlist);
				intent.putExtra("fenleiid", fenleiid);
				intent.putExtra("bundle", bundle);
				startActivity(intent);

			}
		});
	}

	public void initData() {

		AsyncHttpClient client = new AsyncHttpClient();


		client.get(Contants.PHOTO_URL + "/XqTansuoAPI/fmtypelist", new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				// Only HTTP 200 with code "1" fills dataList. Any exception while parsing or
				// filling the views is caught and printed, which leaves the progress bar shown.
				if (statusCode == 200) {
					try {
						String code = response.get("code").toString();
						String str = response.toString();

						LogUtils.i("FM列表" + str);

						if ("1".equals(code)) {
							Gson gson = new Gson();
							QueImgBaen queImgBaen = gson.fromJson(str,
									QueImgBaen.class);
							dataList = queImgBaen.data;

							LogUtils.e(dataList.size() + "：数据集合");
							// Both steps read dataList, so they must come after it is assigned.
							setListViewHeight();
							setCategory();
							findViewById(R.id.pb_jdt).setVisibility(View.GONE);

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

		});
	}

	public void setListViewHeight() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_cs0);
		// The first tile's laid-out height is the unit, so the result is 0 if that tile has not
		// been laid out yet.
		int rlhight = rl.getHeight();

		int totalHeight = 0;
		if (dataList != null) {
			int size = dataList.size() - 4;
			if (size > 0) {
				// Each extra category gets 1.2 tile heights, and multiplying before dividing keeps
				// integer precision; e.g. a 200 px tile and 7 categories give 200*3*12/10 = 720.
				// Four or fewer categories give height 0.
				totalHeight = rlhight * size * 12/10;
			}
		}
		LayoutParams params = lv_inteTest.getLayoutParams();
		params.height = totalHeight;

		lv_inteTest.setLayoutParams(params);
	}

	public void setCategory() {

		tv0 = (TextView) findViewById(R.id.tv_inteTestItme0);
		tv1 = (TextView) findViewById(R.id.tv_inteTestItme1);
		tv2 = (TextView) findViewById(R.id.tv_inteTestItme2);
		tv3 = (TextView) findViewById(R.id.tv_inteTestItme3);

		// Each tile's name is set with its tile, so fewer than four categories leave the rest hidden.
		if (dataList != null) {
			int size = dataList.size();
			if (size > 0) {
				tv0.setText(dataList.get(0).name);
				GetBitmapUtil getBitmapUtil0 = new GetBitmapUtil();
				getBitmapUtil0.setBackgroundBitmaped(FmActivity.this, rl_cs0,
						dataList.get(0).photo, 0, 0);
				@SuppressWarnings("unused")
				ImageLoader imageLoader = ImageLoader.getInstance();
				rl_cs0.setVisibility(View.VISIBLE);
				rl_cs0.setOnClickListener(new IntoOnClickListener());
				if (size > 1) {
					tv1.setText(dataList.get(1).name);
					GetBitmapUtil getBitmapUtil1 = new GetBitmapUtil();
					getBitmapUtil1.setBackgroundBitmaped(FmActivity.this,
							rl_cs1, dataList.get(1).photo, 0, 0);
					rl_cs1.setVisibility(View.VISIBLE);
					rl_cs1.setOnClickListener(new IntoOnClickListener());
				}
				if (size > 2) {
					tv2.setText(dataList.get(2).name);
					GetBitmapUtil getBitmapUtil2 = new GetBitmapUtil();
					getBitmapUtil2.setBackgroundBitmaped(FmActivity.this,
							rl_cs2, dataList.get(2).photo, 0, 0);
					rl_cs2.setVisibility(View.VISIBLE);
					rl_cs2.setOnClickListener(new IntoOnClickListener());
				}
				if (size > 3) {
					tv3.setText(dataList.get(3).name);
					GetBitmapUtil getBitmapUtil3 = new GetBitmapUtil();
					getBitmapUtil3.setBackgroundBitmaped(FmActivity.this,
							rl_cs3, dataList.get(3).photo, 0, 0);
					rl_cs3.setVisibility(View.VISIBLE);
					rl_cs3.setOnClickListener(new IntoOnClickListener());
					// The adapter is attached only when a fourth category exists; with exactly
					// four its count is 0, and with fewer the list has no adapter.
					lv_inteTest.setAdapter(new MyAdapter());
				}
			}
		}
	}

	// 分类点击跳转的方法
	// 获取到每个item对应的数据。
	class IntoOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String fenleiid = "";
			List<FmID> fmidlist = null;
			// Each tile's view id selects dataList index 0 to 3; a tile gets this listener only
			// after setCategory has checked that its index exists.
			switch (v.getId()) {
			case R.id.rl_cs0:
				fenleiid = dataList.get(0).id;
				fmidlist = dataList.get(0).fmidlist;
				break;
			case R.id.rl_cs1:
				fenleiid = dataList.get(1).id;
				fmidlist = dataList.get(1).fmidlist;
				break;
			case R.id.rl_cs2:
				fenleiid = dataList.get(2).id;
				fmidlist = dataList.get(2).fmidlist;
				break;
			case R.id.rl_cs3:
				fenleiid = dataList.get(3).id;
				fmidlist = dataList.get(3).fmidlist;
				break;
			}

			List<String> xqfmidlist = new ArrayList<String>();
			Intent intent = new Intent(FmActivity.this, FmContent.class);
			// A null fmidlist means the category has no FM. A null entry in a non-null list makes
			// fmID.id throw, which the catch skips, so the other ids are still sent.
			if (fmidlist != null) {
				for (FmID fmID : fmidlist) {
					try {
						xqfmidlist.add(fmID.id);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("xqfmidlist",
						(ArrayList<String>) xqfmidlist);
				intent.putExtra("fenleiid", fenleiid);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			} else {
				Toast.makeText(FmActivity.this, "本类暂无FM", Toast.LENGTH_SHORT).show();
			}

		}
	}

	// 返回
	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Counts only the categories past the first four, e.g. 7 categories give 3 rows.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int itme = 0;
			if (dataList != null) {
				int size = dataList.size() - 4;
				if (size > 0) {
					return size;
				}
			}
			return itme;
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
			// Every call inflates a new row and does not use convertView; pos and the view fields
			// are shared across the activity and hold only the row being built.
			pos = position + 4;
			intetestitme1 = getLayoutInflater().inflate(
					R.layout.explorer_intetestitme, null);
			iv = (ImageView) intetestitme1.findViewById(R.id.iv_inteTestItme);
			tv = (TextView) intetestitme1.findViewById(R.id.tv_inteTestItme);
			rl = (RelativeLayout) intetestitme1
					.findViewById(R.id.relativeLayout);

			tv.setText(dataList.get(pos).name);

			getBitmapUtil0 = new GetBitmapUtil();
			Log.i("url", dataList.get(pos).photo);
			getBitmapUtil0.setBackgroundBitmaped(FmActivity.this, rl,
					dataList.get(pos).photo, 300, 150);
			return intetestitme1;
		}
	}
}
