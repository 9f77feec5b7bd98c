/*
 * Shows a paged list of articles fetched as JSON from the server, where pulling down reloads page
 * 1 and pulling up appends the next page. onCreate builds the list and calls the refresh listener
 * directly to load the first page. OnRefersh sets pageint and isLoadMore, then initData sends a
 * Volley request. Its response either puts a new MyAdapter on the list or appends to the list the
 * adapter already holds. The response's count caps how far pull-up may page, and tapping a row
 * opens the detail screen for that article's id.
 */
package com.quavetor.explorer.grow;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavetor.activity.BaseActivity;
import com.quavetor.explorer.common.ItmeContentActivity;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.WenZhangItmeBaem;
import com.quavetor.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GrowActivity extends BaseActivity {

	ImageView title_back;
	TextView title_text;
	Button title_more;
	private ImageView ivTitleImg;
	private TextView tv_grow_time;
	private TextView tvArticleNum;
	private ImageView iv_grow_share;

	private PullToRefreshListView pullListView;
	private MyAdapter myAdapter;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * WenZhanglist holds only the page just received, while wenZhanglistsum is the list the
	 * adapter and the click handler read.
	 */
	List<WenZhangItmeBaem.Data.WenZhang> WenZhanglist;
	public List<WenZhangItmeBaem.Data.WenZhang> wenZhanglistsum = new ArrayList<WenZhangItmeBaem.Data.WenZhang>();
	/**
	 * pageint is the next page to request. pagenum is the last page allowed and stays 1 until a
	 * response carries a count.
	 */
	int pageint = 1;
	private boolean isRefershing;

	/**
	 * Tells the response handler whether to append the page (true) or replace the list (false). It
	 * is cleared after an append or a failed request.
	 */
	private boolean isLoadMore = false;
	private String id;
	private int pagenum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_grow);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);
		title_more = (Button) findViewById(R.id.title_more);
		pullListView = (PullToRefreshListView) findViewById(R.id.chat_lv);

		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		initPullTo();
		OnRefersh refersh = new OnRefersh();
		pullListView.setOnRefreshListener(refersh);
		// Calling the listener directly loads page 1 without waiting for a pull gesture.
		refersh.onPullDownToRefresh(pullListView);

		title_more.setVisibility(View.INVISIBLE);
		title_text.setText("个人成长");
		title_back.setOnClickListener(new MyOnClickListener());

		// MyAdapter.getView reads imageLoader and options. The request started above answers on a
		// later main-thread callback, after both are set here.
		imageLoader = ImageLoader.getInstance();
		// 列表图片的加载配置：加载中、空地址和失败时都显示默认图
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.expl_test1)
				.showImageForEmptyUri(R.drawable.expl_test1)
				.showImageOnFail(R.drawable.expl_test1)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

	}

	/**
	 * Repeats the list setup from onCreate, then also shows waitDialog.
	 */
	private void initPull() {

		imageLoader = ImageLoader.getInstance();
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		initPullTo();
		OnRefersh refersh = new OnRefersh();
		pullListView.setOnRefreshListener(refersh);
		refersh.onPullDownToRefresh(pullListView);
		waitDialog.show();
	}

	/**
	 * Proxy (true, false) addresses the header, and (false, true) addresses the footer. The later
	 * calls on the same proxies overwrite the pull and release labels set just above, so the last
	 * values win.
	 */
	private void initPullTo() {

		ILoadingLayout startLabels = pullListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("每天都是新的一天");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = pullListView.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉更多...");
		endLabels.setRefreshingLabel("每天都是新的一天");
		endLabels.setReleaseLabel("放开刷新...");

		pullListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
		pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"心期天·跟随心情去旅行");
		pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"每天都是新的一天");

		pullListView.getLoadingLayoutProxy(true, false).setPullLabel("加载...");
		pullListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"心期天·跟随心情去旅行");
		pullListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"每天都是新的一天");
	}

	public void initData() {
		// The page goes in as a query parameter, e.g. pageint 3 gives "...essaylist1?page=3".
		String newUrl = Contants.PHOTO_URL + "/XqTansuoAPI/essaylist1?page=" + pageint;
		StringRequest stringRequest = new StringRequest(newUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String jsonStr) {
						try {
							String reponseInfo = jsonStr;
							Log.i("文章内容", reponseInfo);
							// The refresh indicator is closed before parsing, so a parse exception
							// does not leave it spinning.
							pullListView.onRefreshComplete();
							Gson gson = new Gson();
							WenZhangItmeBaem wenZhangItmeBaem = gson.fromJson(
									reponseInfo, WenZhangItmeBaem.class);

							WenZhanglist = wenZhangItmeBaem.data.list;
							String stringnum = wenZhangItmeBaem.data.count;
							// A missing or empty count keeps the previous pagenum. A non-numeric
							// count throws, and the catch below shows the failure toast.
							if (stringnum != null && !"".equals(stringnum)) {
								pagenum = Integer.parseInt(stringnum);
							}
							// Any code other than "1" leaves the list and the progress bar as they
							// are.
							if ("1".equals(wenZhangItmeBaem.code)) {
								if (WenZhanglist == null) {
									findViewById(R.id.pb_jdt).setVisibility(
											View.GONE);
									Toast.makeText(GrowActivity.this,
											"亲,暂无已发表文章哟!",
											Toast.LENGTH_SHORT).show();
								} else {
									// wenZhanglistsum is the same list object MyAdapter was built
									// with, so adding to it and notifying is enough to show the
									// new rows.
									if (WenZhanglist != null && isLoadMore) {
										wenZhanglistsum.addAll(WenZhanglist);
										LogUtils.i("woliaolistsum::"
												+ wenZhanglistsum.size() + "-----"
												+ wenZhanglistsum
														.toString());
										myAdapter.notifyDataSetChanged();

										isLoadMore = false;
										LogUtils.i("加载更多");
									} else {
										// This path replaces the list: page 1 on a pull-down, or
										// any page that arrives while isLoadMore is false. The
										// adapter keeps this exact list object for later appends.
										wenZhanglistsum = WenZhanglist;
										myAdapter = new MyAdapter(
												wenZhanglistsum);

										pullListView.setAdapter(myAdapter);

									}
									// The click listener is set again after every successful page.
									pullListView
											.setOnItemClickListener(new MyOnItemClickListener());
									findViewById(R.id.pb_jdt).setVisibility(
											View.GONE);
								}

							}
						} catch (Exception e) {
							Toast.makeText(GrowActivity.this,
									"网络异常,获取失败", Toast.LENGTH_SHORT)
									.show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 请求失败：结束刷新，退回未取到的页
						pullListView.onRefreshComplete();
						findViewById(R.id.pb_jdt).setVisibility(View.GONE);
						// Only a failed pull-up rolls the page back. For example, if page 3 fails,
						// pageint returns to 2, so the next pull-up asks for 3 again.
						if (isLoadMore) {
							isLoadMore = false;
							pageint--;
						}
						Toast.makeText(GrowActivity.this,
								"网络异常,获取失败", Toast.LENGTH_SHORT).show();
					}
				});
		VolleyUtil.addRequest(stringRequest);
	}

	/**
	 * Opens ItmeContentActivity with the tapped article's id under "id" and a type label under
	 * "tepy". The id is also stored in the activity's id field.
	 */
	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(GrowActivity.this,
					ItmeContentActivity.class);
			// 列表带有刷新头，位置要减一
			GrowActivity.this.id = wenZhanglistsum.get(position - 1).id;
			intent.putExtra("id", GrowActivity.this.id);
			intent.putExtra("tepy", "个人成长");
			startActivity(intent);
		}

	}

	/**
	 * getItem returns null, so clicks look up the article in wenZhanglistsum by position instead
	 * of asking the adapter.
	 */
	class MyAdapter extends BaseAdapter {
		public List<WenZhangItmeBaem.Data.WenZhang> WenZhanglist = new ArrayList<WenZhangItmeBaem.Data.WenZhang>();

		public MyAdapter(List<WenZhangItmeBaem.Data.WenZhang> WenZhanglist) {
			this.WenZhanglist = WenZhanglist;
		}

		@Override
		public int getCount() {
			return WenZhanglist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated and its views are cached in a ViewHolder tag. A recycled row
			// reuses the cached views.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.explorer_grow_itmelist, null);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.tv_title);
				viewHolder.content = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.tv_grow_time);
				viewHolder.img = (ImageView) convertView
						.findViewById(R.id.iv_grow_pic);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			WenZhangItmeBaem.Data.WenZhang wenZhang = WenZhanglist
					.get(position);
			viewHolder.title.setText(wenZhang.title);
			viewHolder.time.setText(wenZhang.rtime);
			// "&nbsp;" is removed before Html.fromHtml, so those entities do not appear in the
			// rendered text.
			String str = wenZhang.content.replace("&nbsp;", "");
			// Html.fromHtml turns the HTML markup in the content into styled text.
			viewHolder.content.setText(Html.fromHtml(str));

			// 图片
			imageLoader.displayImage(Contants.PHOTO_URL + wenZhang.photo,
					viewHolder.img, options);

			return convertView;
		}

		public class ViewHolder {
			public TextView title;
			public TextView content;
			public TextView time;
			public ImageView img;
		}

	}

	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	/**
	 * Drives paging for both pull directions.
	 */
	class OnRefersh implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			LogUtils.i("下拉刷新");
			// Pull-down always starts again from page 1, and the response then replaces the list.
			pageint = 1;
			isRefershing = true;
			initData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isLoadMore = true;
			// For example, with pagenum 2 and pageint 2, pageint becomes 3, which is greater than
			// 2. The code then shows a toast and sends no request. pageint stays advanced, so
			// later pull-ups also stop until a pull-down resets it.
			pageint++;
			if (pageint > pagenum) {
				Toast.makeText(GrowActivity.this, "没有更多数据", Toast.LENGTH_SHORT)
						.show();
				isLoadMore = false;
				pullListView.onRefreshComplete();
			} else {

				LogUtils.i("上拉刷新");
				initData();
			}
			// This runs in both branches, so the footer closes at once instead of waiting for the
			// response.
			pullListView.onRefreshComplete();

		}
	}

}
