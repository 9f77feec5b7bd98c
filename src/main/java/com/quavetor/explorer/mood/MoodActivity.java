/*
 * Shows a paged article list in a pull-to-refresh list: pulling down reloads page 1, pulling up
 * requests the next page, and onCreate starts with a pull-down load. initData fetches the page in
 * pageint, and its success handler either replaces the shown list on a refresh or appends to it
 * when isLoadMore is set. The reply's count caps how far pageint may go. The adapter shares the
 * same list object as wenZhanglistsum, so appending and calling notifyDataSetChanged updates the
 * rows. Tapping a row opens ItmeContentActivity with that article's id.
 */
package com.quavetor.explorer.mood;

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
import com.quavetor.model.WenZhangItmeBaem;
import com.quavetor.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MoodActivity extends BaseActivity {
    private PullToRefreshListView pullListView;
	
     ImageView title_back;
     Button title_more;
   
     TextView title_text;
     private MyAdapter myAdapter;
     private String id;
     private ImageLoader imageLoader;
     private ImageView iv_grow_share,ivTitleImg;
     private DisplayImageOptions options;
 	
     private boolean isRefershing;//是否是刷新
  
  private TextView tv_grow_time,tvArticleNum;//发布时间
  /**
   * The 1-based page requested next: pull-down resets it to 1, pull-up increments it, and a failed
   * load-more steps it back.
   */
  int pageint=1; //条目显示的第几页
  /**
   * Set by a pull-up before its request and cleared once the reply is handled; it makes the
   * success handler append rather than replace.
   */
  private boolean isLoadMore=false;
  
  /**
   * Updated from each reply's count, and pull-up sends no request once pageint passes it.
   */
  private int pagenum = 1;    //总页数
  /**
   * After the first successful refresh this is the very list object handed to MyAdapter, so later
   * addAll calls change what the adapter shows.
   */
  public List<WenZhangItmeBaem.Data.WenZhang> wenZhanglistsum=new ArrayList<WenZhangItmeBaem.Data.WenZhang>();
   List<WenZhangItmeBaem.Data.WenZhang> WenZhanglist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_grow);
		  title_back=(ImageView) findViewById(R.id.title_back);
		  title_text=(TextView) findViewById(R.id.title_text);
		  title_more=(Button) findViewById(R.id.title_more);
	      pullListView=(PullToRefreshListView) findViewById(R.id.chat_lv);
	      pullListView.setMode(PullToRefreshBase.Mode.BOTH);
	      initPullTo();
	      OnRefersh refersh=new OnRefersh();
	      pullListView.setOnRefreshListener(refersh);
	      // Runs the pull-down path directly so the first page loads without any gesture.
	      refersh.onPullDownToRefresh(pullListView); //初始化数据
		  title_more.setVisibility(View.INVISIBLE);
		  title_text.setText("情绪管理");
		  title_back.setOnClickListener(new MyOnClickListener());	 
		  //创建缓存
		    imageLoader=ImageLoader.getInstance();
	   	 	// Images show the same placeholder while loading, for an empty URI and on failure.
	   	 	// They are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
	   	 	// pixel instead of the 4 of ARGB_8888.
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
     * Repeats the pull-to-refresh setup done in onCreate and also shows waitDialog.
     */
    private void initPull(){
   	 imageLoader=ImageLoader.getInstance();
    //设置列表显示：上下模式
      pullListView.setMode(PullToRefreshBase.Mode.BOTH);
    //初始化文本
      initPullTo();
      OnRefersh refersh=new OnRefersh();
      pullListView.setOnRefreshListener(refersh);
      refersh.onPullDownToRefresh(pullListView); //初始化数据
    
   waitDialog.show();
    }
    
    private void initPullTo() {
	       // 设置拉动刷新文本
		 ILoadingLayout  startLabels = pullListView.getLoadingLayoutProxy(true, false);
	     startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
	      startLabels.setRefreshingLabel("每天都是新的一天");// 刷新时
	      startLabels.setReleaseLabel("放开刷新...");// 下拉达到一定距离时，显示的提示
		//上拉加载更多
	      ILoadingLayout endLabels = pullListView.getLoadingLayoutProxy(false, true);
	       endLabels.setPullLabel("上拉更多...");// 刚上拉时，显示的提示
	       endLabels.setRefreshingLabel("每天都是新的一天");// 刷新时
	       endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示
	       // These calls set the pull, release and refreshing labels on both proxies again, so the
	       // values set last here are the ones shown.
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
   //分页下拉刷新，上拉加载更多

   public void initData() { 
          AsyncHttpClient client=new AsyncHttpClient();
          // The page number ends the path, so pageint 2 requests .../essaylist4/page/2.
          client.get(Contants.PHOTO_URL + "/XqTansuoAPI/essaylist4/page/"+pageint,new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {						
						 // Decodes the body with the platform's default charset.
						 String content=new String(arg2);
						 Log.i("文章内容",content);
							// Ends the pull spinner before parsing, whatever the reply holds.
							pullListView.onRefreshComplete();
							Gson gson=new Gson();
							WenZhangItmeBaem wenZhangItmeBaem=gson.fromJson(content,WenZhangItmeBaem.class);
							WenZhanglist=wenZhangItmeBaem.data.list;			
							String count = wenZhangItmeBaem.data.count;
							// A missing or empty count keeps the previous page total.
							if (count!=null && !"".equals(count)) {
								pagenum = Integer.parseInt(count);
							}
							if ("1".equals(wenZhangItmeBaem.code)) {
								// A null list with code "1" means no articles: the progress bar is
								// hidden, a toast is shown and the adapter is left as it was.
								if (WenZhanglist==null){
								findViewById(R.id.pb_jdt).setVisibility(View.GONE);
								Toast.makeText(MoodActivity.this, "亲,暂无已发表文章哟!", Toast.LENGTH_SHORT).show();								
								}else{
									// Load-more appends the new page to the shared list and only
									// notifies the adapter. A refresh instead replaces the list
									// and builds a new adapter, which drops earlier pages.
									if(WenZhanglist!=null&&isLoadMore){
										wenZhanglistsum.addAll(WenZhanglist);
										LogUtils.i("woliaolistsum::"+wenZhanglistsum.size()+"-----"+wenZhanglistsum.toString());
										myAdapter.notifyDataSetChanged();
										isLoadMore=false;
										LogUtils.i("加载更多");
									}else{
									 wenZhanglistsum=WenZhanglist;
									myAdapter=new MyAdapter(wenZhanglistsum);
							          pullListView.setAdapter(myAdapter);
		
								}
								// The item listener is set again after each successful page.
								pullListView.setOnItemClickListener(new MyOnItemClickListener());
								findViewById(R.id.pb_jdt).setVisibility(View.GONE);
								}
							}
						
					}
			
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// A failed request ends the spinner and gives back the page it did not get.
						super.onFailure(arg0, arg1, arg2, arg3);
						pullListView.onRefreshComplete();
						findViewById(R.id.pb_jdt).setVisibility(View.GONE);
						if (isLoadMore) {
							isLoadMore = false;
							pageint--;
						}
						Toast.makeText(MoodActivity.this, "网络异常,获取失败", Toast.LENGTH_SHORT).show();
					}
				});
    }
    //下拉刷新上拉加载更多监听事件
    class   OnRefersh implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			LogUtils.i("下拉刷新");
			// Restarting at page 1 with a refresh means the reply replaces the list.
			pageint=1;
			isRefershing = true;
			initData();
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			isLoadMore=true;
			// For example, with pagenum 3 and pageint 3 this becomes 4, which is past the total,
			// so no request is made and pageint stays at 4 until a pull-down resets it.
			pageint++;
			if (pageint > pagenum) {
				isLoadMore=false;
				Toast.makeText(MoodActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
				pullListView.onRefreshComplete();
			} else {
				LogUtils.i("上拉刷新");
				initData();
			}
			// Closes the footer spinner at once on both paths, and the success or failure handler
			// calls it again when the reply arrives.
			pullListView.onRefreshComplete();
			
		}
    	
    }
    //文章列表内容适配器
	class MyAdapter extends BaseAdapter{
		 public  List<WenZhangItmeBaem.Data.WenZhang> WenZhanglist=new ArrayList<WenZhangItmeBaem.Data.WenZhang>();
    	 
		 public MyAdapter(List<WenZhangItmeBaem.Data.WenZhang> WenZhanglist) {
			super();
			this.WenZhanglist = WenZhanglist;
		}

		@Override
		public int getCount() {
			// A null list gives an empty list view instead of an exception.
			return WenZhanglist==null?0:WenZhanglist.size();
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
			ViewHolder holder=null;
		
			// Rows are recycled: a new view and holder are built only when convertView is null;
			// otherwise the holder kept in the view's tag is reused.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=getLayoutInflater().inflate(R.layout.explorer_grow_itmelist, null);
				holder.title=(TextView) convertView.findViewById(R.id.tv_title);
				holder.content=(TextView) convertView.findViewById(R.id.tv_content);
			    holder.time=(TextView) convertView.findViewById(R.id.tv_grow_time);
				holder.img=(ImageView) convertView.findViewById(R.id.iv_grow_pic);
				convertView.setTag(holder);
			}else{
			  holder=(ViewHolder) convertView.getTag();
			}
			
			WenZhangItmeBaem.Data.WenZhang wenZhang=WenZhanglist.get(position);
			holder.title.setText(wenZhang.title);
			holder.time.setText(wenZhang.rtime);
			// Non-breaking space entities are removed before the rest of the HTML is rendered as
			// styled text.
			String content= wenZhang.content.replaceAll("&nbsp;", "");
		   holder.content.setText(Html.fromHtml(content));
		
			//加载图片
			String image=Contants.PHOTO_URL+wenZhang.photo;
			imageLoader.displayImage(image, holder.img,
					options 
					);	
			return convertView;
		}
	public class ViewHolder{
		
			public TextView title;
			public TextView content;
			public TextView time;
			public ImageView img;
			
		}
	}
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {	
		 Intent intent=new Intent(MoodActivity.this,ItmeContentActivity.class);
		 
			// The position counts the list's pull-to-refresh header row, so the first article
			// arrives as 1 and maps to index 0.
			id = wenZhanglistsum.get(arg2-1).id;
			intent.putExtra("id", id);
			// Sends a fixed category label along with the article id.
			intent.putExtra("tepy", "情绪管理");
			startActivity(intent);
		}
	}
	class MyOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {			
			MoodActivity.this.finish();
		}
		
	}
}
