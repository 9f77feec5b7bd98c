/*
 * Shows the career-development article list: pages of articles are fetched from the WORK_ITME
 * endpoint, parsed with Gson and shown in a pull-to-refresh list. A pull-down resets pageint to 1
 * and replaces the rows, and onCreate also fires one on its own. A pull-up increments pageint and,
 * while it does not exceed the server-reported page count pagenum, appends the next page.
 * isLoadMore is set by the listener and cleared in the response handler, and it tells initData
 * whether to append to wenZhanglistsum or rebuild the adapter. Tapping a row opens
 * ItmeContentActivity with that article's id.
 */
package com.quavetor.explorer.work;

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

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavetor.activity.BaseActivity;
import com.quavetor.explorer.common.ItmeContentActivity;
import com.quavetor.globle.Contants;
import com.quavetor.model.WenZhangItmeBaem;
import com.quavetor.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class WorkActivity extends BaseActivity{
	private PullToRefreshListView pullListView;
	
		private TextView tv_grow_time;
		private ImageView iv_grow_share;
		private String id;
		private boolean isRefershing;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private TextView tvArticleNum;
		
		/**
		 * myAdapter is created on each successful first-page load and reused by load-more to
		 * signal appended rows; it is null until then.
		 */
		private ImageView ivTitleImg;	private MyAdapter myAdapter;
		ImageView title_back;
		TextView title_text;
		Button title_more;
		 /**
		  * Page number of the most recent request, starting at 1; the pull listener moves it, and
		  * a failed load-more moves it back.
		  */
		 int pageint = 1;
		/**
		 * True from a pull-up until its response arrives; initData's success branch uses it to
		 * append instead of replace.
		 */
		private boolean isLoadMore=false;
	/**
	 * Article list of the most recently parsed response only; the rows on screen live in
	 * wenZhanglistsum.
	 */
	List<WenZhangItmeBaem.Data.WenZhang> WenZhanglist;
		/**
		 * Total page count from the server's count field; it stays 1 until a response carries a
		 * non-empty count, so pull-ups before then stop at page 1.
		 */
		private int pagenum = 1;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.explorer_grow);
			title_back = (ImageView) findViewById(R.id.title_back);
			title_text = (TextView) findViewById(R.id.title_text);
			title_more = (Button) findViewById(R.id.title_more);
			
			pullListView = (PullToRefreshListView) findViewById(R.id.chat_lv);
			// BOTH enables the header (pull-down) and footer (pull-up) gestures, which map to the
			// two OnRefreshListener2 callbacks.
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			initPullTo();// 下拉刷新
			OnRefersh onRefersh = new OnRefersh();
			pullListView.setOnRefreshListener(onRefersh);
			// Calling the pull-down handler directly starts the first page load as soon as the
			// screen opens, without a user gesture.
			onRefersh.onPullDownToRefresh(pullListView);
			title_more.setVisibility(View.INVISIBLE);
			title_text.setText("职业发展");

			title_back.setOnClickListener(new MyOnClickListener());
			imageLoader = ImageLoader.getInstance();
			// Rows show expl_test1 while loading, for an empty address and on failure. RGB_565
			// decodes at 2 bytes per pixel instead of the 4 used by ARGB_8888, halving bitmap
			// memory, and IN_SAMPLE_INT shrinks large images by an integer sample factor while
			// decoding.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.expl_test1) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.expl_test1) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.expl_test1) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)

					.build();
			}
		
		class MyOnClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				finish();
			}
		}
		
		/**
		 * 刷新数据
		 */
		private void initPull() {
			// Repeats the list setup done in onCreate, starts a page-1 load and shows waitDialog
			// while it runs.
			imageLoader = ImageLoader.getInstance();
		
			pullListView.setMode(PullToRefreshBase.Mode.BOTH);
			initPullTo();// 下拉刷新
			OnRefersh onRefersh = new OnRefersh();
			pullListView.setOnRefreshListener(onRefersh);
			onRefersh.onPullDownToRefresh(pullListView);
			waitDialog.show();
		}

		/**
		 * 自定义刷新动态显示内容
		 */
		private void initPullTo() {
			// The (true, false) proxy addresses the header layout shown on pull-down, and (false,
			// true) the footer shown on pull-up.
			ILoadingLayout iloadingLayout = pullListView.getLoadingLayoutProxy(
					true, false);
			iloadingLayout.setPullLabel("下拉刷新...");
			iloadingLayout.setRefreshingLabel("每天都是新的一天");
			iloadingLayout.setReleaseLabel("放开刷新...");
			ILoadingLayout iloadingLayout1 = pullListView.getLoadingLayoutProxy(
					false, true);
			iloadingLayout1.setPullLabel("上拉更多...");
			iloadingLayout1.setRefreshingLabel("每天都是新的一天");
			iloadingLayout1.setReleaseLabel("放开刷新...");// 放开
			// These calls run after the ones above on the same layouts, so their labels win: the
			// footer ends with the pull label 加载更多... and the header with 加载..., and both get the
			// same release and refreshing text.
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
			AsyncHttpClient client = new AsyncHttpClient();
			// Requests one page by appending /page/ and the page number to WORK_ITME; for pageint
			// 2 the path ends in /XqTansuoAPI/essaylist2/page/2. The response is delivered to the
			// handler below.
			client.get(Contants.WORK_ITME+"/page/"+pageint, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String itme = new String(responseBody);
					Log.i("文章内容", itme);
					// Ends the refresh animation before parsing, so the spinner stops whatever the
					// response holds.
					pullListView.onRefreshComplete();
					Gson gson = new Gson();
					WenZhangItmeBaem wenZhanglist = gson.fromJson(itme.toString(), WenZhangItmeBaem.class);
					WenZhanglist = wenZhanglist.data.list;
				String count = wenZhanglist.data.count;
					
					// count is treated as the number of pages: with count "3", pagenum becomes 3,
					// and a pull-up that raises pageint to 4 is refused in onPullUpToRefresh.
					if (count!=null&&!"".equals(count)) {
						pagenum = Integer.parseInt(count);
					}
					// Only code "1" changes the list; any other code leaves the rows as they were.
					if (("1").equals(wenZhanglist.code)) {
						// An empty page hides the progress bar and shows a toast, and returning
						// here skips the adapter so earlier rows stay visible.
						if(WenZhanglist==null){
							WorkActivity.this.findViewById(R.id.pb_jdt).setVisibility(View.GONE);
							Toast.makeText(WorkActivity.this, "亲,暂无已发表文章哟!", Toast.LENGTH_SHORT).show();
							return;
						}else {
							if (WenZhanglist!=null&&isLoadMore) {
								// wenZhanglistsum is the same list object the adapter was built
								// on, so adding to it and notifying is enough to show the new rows
								// without a new adapter.
								wenZhanglistsum.addAll(WenZhanglist);
								// 数据改变，提示adapter界面更新视图
								LogUtils.i("woliaolistsum::"+wenZhanglistsum.size()+"-----"+wenZhanglistsum.toString());
							    myAdapter.notifyDataSetChanged();
								isLoadMore=false;
								LogUtils.i("加载更多");
							} else {
							// A fresh first page replaces the shown list and sets a new adapter,
							// which also returns the list to its top.
							wenZhanglistsum = WenZhanglist;
							myAdapter = new MyAdapter(wenZhanglistsum);
							pullListView.setAdapter(myAdapter);
					}
						// Set after each successful load, so row taps read from the current
						// wenZhanglistsum.
						pullListView.setOnItemClickListener(new MyOnItemClickListener());
						findViewById(R.id.pb_jdt).setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					// 请求失败：结束刷新，退回未取到的页
					pullListView.onRefreshComplete();
					findViewById(R.id.pb_jdt).setVisibility(View.GONE);
					if (isLoadMore) {
						isLoadMore = false;
						// Only a failed load-more rolls back: from page 2, pageint returns to 1,
						// so the next pull-up asks for page 2 again. A failed pull-down keeps page
						// 1.
						pageint--;
					}
					Toast.makeText(WorkActivity.this, "网络异常,获取失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		class MyOnItemClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					Intent intent = new Intent(WorkActivity.this,
							ItmeContentActivity.class);
				
					// position 含列表头部，故减一
					WorkActivity.this.id = wenZhanglistsum.get(position-1).id;
					// The article id travels under the key id, and tepy carries the category label
					// for ItmeContentActivity.
					intent.putExtra("id", WorkActivity.this.id );
		    intent.putExtra("tepy", "职业发展");
					startActivity(intent);
			}
		}

		class OnRefersh implements PullToRefreshBase.OnRefreshListener2<ListView> {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新监听事件
				LogUtils.i("下拉刷新");
				 // Resetting the page and clearing isLoadMore makes the response replace the list
				 // instead of appending to it.
				 pageint = 1;
					isRefershing = true;
					isLoadMore = false;
					initData();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isLoadMore=true;
				// 上拉加载监听事件
				pageint++;
				// pageint is raised before the check, so with pagenum 3 the fourth page is never
				// requested.
				if (pageint>pagenum) {
					Toast.makeText(WorkActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					pullListView.onRefreshComplete();
				}else {
					LogUtils.i("上拉刷新");
					initData();
				}
				pullListView.onRefreshComplete();
			}	 
		}
		/**
		 * Rows shown on screen and read by the item click listener; it starts empty, is replaced
		 * by the first parsed page, then grows with each load-more.
		 */
		public List<WenZhangItmeBaem.Data.WenZhang> wenZhanglistsum = new ArrayList<WenZhangItmeBaem.Data.WenZhang>();
		

		class MyAdapter extends BaseAdapter  {
			
		
			public List<WenZhangItmeBaem.Data.WenZhang> WenZhanglist = new ArrayList<WenZhangItmeBaem.Data.WenZhang>();
			public MyAdapter( List<WenZhangItmeBaem.Data.WenZhang> wenZhanglist) {
				super();
			// Keeps a reference to the caller's list, not a copy, so changes made to
			// wenZhanglistsum reach getCount and getView after notifyDataSetChanged.
			WenZhanglist = wenZhanglist;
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
				ViewHolder holder = null;  
			    
					// Inflates a row only when there is no recycled view, caching its child views
					// in a ViewHolder tag so scrolling skips the findViewById lookups.
					if (convertView == null) {  
			        holder = new ViewHolder();  
			        convertView = getLayoutInflater().inflate(  
			        		R.layout.explorer_grow_itmelist, null);  
				        holder.title = (TextView) convertView  
			                .findViewById(R.id.tv_title); 
			        holder.content = (TextView) convertView  
			                .findViewById(R.id.tv_content);  
			        holder.time = (TextView) convertView  
			                .findViewById(R.id.tv_grow_time);  
			        holder.img = (ImageView) convertView  
			                .findViewById(R.id.iv_grow_pic);  
			        convertView.setTag(holder);  
			    } else {  
			        holder = (ViewHolder) convertView.getTag();  
			    }
			  
					WenZhangItmeBaem.Data.WenZhang listItem =  WenZhanglist.get(position); 
				    holder.title.setText(listItem.title);  
				    holder.time.setText(listItem.rtime);
// Strips &nbsp; entities before HTML parsing, so "a&nbsp;b" shows as "ab"; fromHtml then turns the
// remaining markup into styled text.
String replaceAll = listItem.content.replaceAll("&nbsp;", "");
				    holder.content.setText(Html.fromHtml(replaceAll));
					
	 // The image address is PHOTO_URL followed by the article's photo value, loaded with the
	 // shared options and their expl_test1 placeholders.
	 imageLoader.displayImage(Contants.PHOTO_URL+""+listItem.photo  , holder.img, options);
				
				    return convertView; 
			}
			public class ViewHolder {  
		         public TextView title;  
		         public TextView content;  
		         public TextView time;  
		         public ImageView img;  
		     }  
			 
		}}
