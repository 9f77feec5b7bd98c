/*
 * Shows a paged list of articles fetched from the server. Pulling down reloads page 1, and pulling
 * up appends the next page. Both gestures go through OnRefersh, which sets pageint and isLoadMore
 * and then calls initData. The response handler then either replaces wenZhanglistsum and builds a
 * new adapter, or appends to that list and notifies the existing adapter. pagenum, taken from the
 * server's count, limits how far pull-up may go, and tapping a row opens ItmeContentActivity with
 * that article's id.
 */
package com.quavetor.explorer.feel;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavetor.activity.BaseActivity;
import com.quavetor.explorer.common.ItmeContentActivity;
import com.quavetor.model.WenZhangItmeBaem;
import com.quavetor.model.WenZhangItmeBaem.Data.WenZhang;
import com.quavetor.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class FeelActivity extends BaseActivity {

	ImageView title_back;
	TextView title_text;
	Button title_more;
	private PullToRefreshListView pullListView;
	List<WenZhang> WenZhanglist;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private MyAdapter myAdapter;
	private ImageView iv_grow_share;
	private String id;
	private ImageView ivTitleImg;
	private TextView tv_grow_time;
	private TextView tvArticleNum;
	private boolean isRefershing;
	// 页面加载的查询开始索引值
	int pageint = 1;
	/**
	 * Set by pull-up and cleared by pull-down. initData's handlers read it to choose appending
	 * over replacing, and clear it after an appended page or a failed request.
	 */
	private boolean isLoadMore = false;
	/**
	 * Total number of pages from the server's count field. It starts at 1, so until a response
	 * arrives a pull-up from page 1 goes past it and shows the no-more-data toast.
	 */
	private int pagenum = 1;
	// 声明成全局变量，主要由于可能加载下一页数据。
	public List<WenZhang> wenZhanglistsum = new ArrayList<WenZhang>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_grow);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);

		title_more = (Button) findViewById(R.id.title_more);
		pullListView = (PullToRefreshListView) findViewById(R.id.chat_lv);

		// 以下内容初始化pullto的方法。
		// 下拉刷新和上拉加载更多。
		pullListView.setMode(Mode.BOTH);
		initPullTo();

		// Calling the listener directly does the first load of page 1 without a user gesture; the
		// same object then handles later pulls.
		OnRefersh refersh = new OnRefersh();
		pullListView.setOnRefreshListener(refersh);
		refersh.onPullDownToRefresh(pullListView);

		title_more.setVisibility(View.INVISIBLE);
		title_text.setText("婚恋情感");

		title_back.setOnClickListener(new MyOnClickListener());
		imageLoader = ImageLoader.getInstance();

		// 以下为ImageLoader的显示配置
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		// The first request has already started, but its handler runs later on the main thread, so
		// options is built before any row calls displayImage.
		options = builder
				.showImageOnLoading(R.drawable.expl_test1)
				.showImageForEmptyUri(R.drawable.expl_test1)
				.showImageOnFail(R.drawable.expl_test1).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	private void initPull() {
		imageLoader = ImageLoader.getInstance();
		// 下拉刷新和上拉加载更多。
		pullListView.setMode(Mode.BOTH);
		initPullTo();

		OnRefersh refersh = new OnRefersh();
		pullListView.setOnRefreshListener(refersh);
		refersh.onPullDownToRefresh(pullListView);
		waitDialog.show();
	}

	private void initPullTo() {
		// Start labels belong to the pull-down header and end labels to the pull-up footer.
		ILoadingLayout startLabels = pullListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("每天都是新的一天");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
		ILoadingLayout endLabels = pullListView.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("每天都是新的一天");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

		// These calls fetch the same two proxies again and replace the pull and release labels set
		// above, so the footer finally reads 加载更多... when pulled and the header 加载...; the
		// refreshing labels stay the same.
		pullListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
		pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"心期天·跟随心情去旅行");
		pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"每天都是新的一天");

		pullListView.getLoadingLayoutProxy(true, false).setPullLabel("加载...");// 刚下拉时，显示的提示
		pullListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"心期天·跟随心情去旅行");// 下来达到一定距离时，显示的提示
		pullListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"每天都是新的一天");// 刷新时
	}

	public void initData() {

		AsyncHttpClient client = new AsyncHttpClient();


		// The page number is appended to the path, e.g. pageint 3 requests .../essaylist3/page/3;
		// the callbacks run after this method returns.
		client.get(Contants.PHOTO_URL + "/XqTansuoAPI/essaylist3/page/" + pageint, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = new String(responseBody);

				Log.i("文章内容", str);
				// The refresh indicator stops before parsing, so it ends even when the code check
				// below does not pass.
				pullListView.onRefreshComplete();

				Gson gson = new Gson();
				WenZhangItmeBaem wenZhangItmeBaem = gson.fromJson(str,
						WenZhangItmeBaem.class);
				WenZhanglist = wenZhangItmeBaem.data.list;
				// 以下为获取服务器端返回来的页面理论值。
				String count = wenZhangItmeBaem.data.count;

				// An empty or missing count keeps the previous pagenum, and a non-numeric one
				// makes parseInt throw; e.g. "4" lets pull-up request pages 2 to 4.
				if (count != null && !"".equals(count)) {
					pagenum = Integer.parseInt(count);
				}
				// Only code "1" updates the list; any other code leaves the rows and the progress
				// bar as they were.
				if ("1".equals(wenZhangItmeBaem.code)) {
					// A null list hides the progress bar and shows a notice, but keeps any rows
					// already shown.
					if (WenZhanglist == null) {
						findViewById(R.id.pb_jdt).setVisibility(View.GONE);
						Toast.makeText(FeelActivity.this, "亲,暂无已发表文章哟!" , Toast.LENGTH_SHORT).show();
						
					} else {

						if (WenZhanglist != null && isLoadMore) {

							// Appending works because, after a first-page load, wenZhanglistsum
							// and the adapter's list are the same object, so notifyDataSetChanged
							// sees the new rows. It needs myAdapter from an earlier first-page
							// load.
							wenZhanglistsum.addAll(WenZhanglist);
							LogUtils.i("woliaolistsum::" + wenZhanglistsum.size()
									+ "-----" + wenZhanglistsum.toString());
							myAdapter.notifyDataSetChanged();
							isLoadMore = false;
							LogUtils.i("加载更多");
						} else {
							// A first page replaces the shared list and attaches a fresh adapter
							// built on that same list object.
							wenZhanglistsum = WenZhanglist;
							myAdapter = new MyAdapter(wenZhanglistsum);
							pullListView.setAdapter(myAdapter);

						}

						pullListView
								.setOnItemClickListener(new MyOnItemClickListener());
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
				// Only a pull-up raised pageint, so only then is it stepped back; e.g. a failed
				// request for page 3 leaves pageint at 2, and the next pull-up asks for 3 again.
				if (isLoadMore) {
					isLoadMore = false;
					pageint--;
				}
				Toast.makeText(FeelActivity.this, "网络异常,获取失败", Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * Rows come from the list passed to the constructor, which is the activity's wenZhanglistsum,
	 * so pages appended to it appear after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		public List<WenZhang> WenZhanglist = new ArrayList<WenZhang>();

		// 构造方法，传参赋值给成员变量WenZhanglist
		public MyAdapter(List<WenZhang> wenZhanglist) {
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

			ViewHolder holder;
			// A row view is inflated only when no recycled one is given; the ViewHolder tag spares
			// reused rows the findViewById calls.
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

			// 取出集合中遍历出的内容对象
			WenZhang wenZhang = WenZhanglist.get(position);

			holder.title.setText(wenZhang.title);
			holder.time.setText(wenZhang.rtime);
			// Non-breaking-space entities are removed before the HTML is turned into styled text,
			// so they do not become spaces in the preview.
			String content = wenZhang.content.replaceAll("&nbsp;", "");
			holder.content.setText(Html.fromHtml(content));
			// photo is a path joined to Contants.PHOTO_URL; the options show the placeholder
			// drawable while loading, for an empty URI and on failure.
			imageLoader.displayImage(Contants.PHOTO_URL+wenZhang.photo,
					holder.img, options);

			return convertView;
		}

		// 结构类型：类名为固定的ViewHolder，成员变量和每个item的控件列表一致。
		public class ViewHolder {
			// 每个Item控件列表的视图对象
			public TextView title;
			public TextView time;
			public TextView content;
			public ImageView img;
		}

	}

	class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long itemId) {

			Intent intent = new Intent(FeelActivity.this,
					ItmeContentActivity.class);
			// The pull-to-refresh list counts its own header row as position 0, so position 1 is
			// the first article, at index 0 of wenZhanglistsum.
			id = wenZhanglistsum.get(position - 1).id;

			intent.putExtra("id", id);
			// Passes the same category text that the title bar shows.
			intent.putExtra("tepy", "婚恋情感");
			startActivity(intent);

		}
	}

	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	// 内部类实现自带接口，加载数据。
	class OnRefersh implements OnRefreshListener2<ListView> {

		// 下拉方法
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新
			LogUtils.i("下拉刷新");
			// 第一页。
			pageint = 1;
			// Setting pageint to 1 and isLoadMore to false makes the response replace the list
			// instead of appending to it.
			isRefershing = true;
			isLoadMore = false;
			initData();

		}

		// 上拉加载
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉刷新
			isLoadMore = true;
			// The page is raised first and then checked: with pagenum 3 and pageint 3, pageint
			// becomes 4 and the toast shows without a request. pageint and isLoadMore stay as they
			// are until a pull-down resets them.
			pageint++;
			if (pageint > pagenum) {
				Toast.makeText(FeelActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				pullListView.onRefreshComplete();
			} else {
				LogUtils.i("上拉刷新");
				initData();
			}
			// This ends the footer animation as soon as the gesture is handled, whether or not a
			// request was sent; the success handler calls it again when data arrives.
			pullListView.onRefreshComplete();

		}
	}

}
