/*
 * Shows a paged, pull-to-refresh list of posts from the server and lets a logged-in user open a
 * post, publish a new one or like one. Each load goes through TaskAsyncHttpClientPost, which
 * requests page pageint. parseTaskData then adds that page to woliaolistsum, clearing the list
 * first when isRefershing is set, and notifies the adapter that renders the same list. Pull-down,
 * update() and onActivityResult reset to page 1 with isRefershing set, while pull-up moves pageint
 * forward until it passes the server's pagenum. A like request updates the matching entry in place
 * and redraws the rows.
 */
package com.quavetor.main.frag;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.quavetor.base.BaseFragment;
import com.quavetor.chat.ChatContentActivity;
import com.quavetor.chat.MessageActivity;
import com.quavetor.chat.PubActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.http.VolleyUtil;
import com.quavetor.login.Login;
import com.quavetor.model.NestToChatList;
import com.quavetor.utils.DataCruUtil;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.TextConvertUtli;
import com.quavetor.utils.UserUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天Fragment
 */
public class ChatFragment extends BaseFragment{
	
	/**
	 * Request code used when starting PubActivity; onActivityResult reloads page 1 for any code
	 * that comes back, so this value is never compared there.
	 */
	public final static int SEND_SUCCESS = 123;
	private PullToRefreshListView pullListView;
	/**
	 * MyAdapter reads this list directly, so a change to it shows only after notifyDataSetChanged;
	 * the row click and like handlers also index into it.
	 */
	public List<NestToChatList.SubjectData> woliaolistsum=new ArrayList<NestToChatList.SubjectData>();
	private MyAdapter myAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	boolean is_divPage;
	/**
	 * Set by a pull-up that queues a request for the next page; cleared in parseTaskData once that
	 * page has been added.
	 */
	private boolean isLoadMore;
	/**
	 * When true, the next successful parse clears the list before adding to it, so the response
	 * fully replaces the rows; the flag is cleared after that parse.
	 */
	private boolean isRefershing;
	/**
	 * Total page count from the last parsed response, which caps pull-up paging; it starts at 0,
	 * so a pull-up before any response only shows the no-more-data toast.
	 */
	private int pagenum;
	RelativeLayout list_footer;

	@Override
	public void initData(Bundle savedInstanceState) {

	}
	/**
	 * 页面获取焦点执行，这时加载网络数据
	 */
	@Override
	public void update() {
		super.update();
		//启动加载网络数据
		if(UserUtil.checkUserId(activity)) {
			pageint=1;
			isRefershing = true;
			TaskAsyncHttpClientPost();
		}
	}

	/**
	 * 1-based page that the next TaskAsyncHttpClientPost call requests; every full refresh resets
	 * it to 1.
	 */
	int pageint=1;
	@Override
	public View initView(LayoutInflater inflater) {
		view=inflater.inflate(R.layout.frag_chat, null);
		//加载下拉框
		pullListView=(PullToRefreshListView) view.findViewById(R.id.chat_lv);
		Button chat_bt_pub=(Button) view.findViewById(R.id.chat_bt_pub);
		//点击发布
		chat_bt_pub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//判断是否登陆，并获取逻辑采取相应动作
				UserUtil.LoginStatus(getActivity());
				// After UserUtil.LoginStatus runs, a present user id opens the publish screen with
				// SEND_SUCCESS so that this fragment's onActivityResult reloads the list;
				// otherwise the login screen is started from the host activity.
				if(UserUtil.checkUserId(activity)){
					Intent intent=new Intent(getActivity(), PubActivity.class);
					startActivityForResult(intent, SEND_SUCCESS);
				}else{
					Intent intent=new Intent(getActivity(), Login.class);
					activity.startActivityForResult(intent, 152);
				
				}
			}
		});
		//点击跳转到消息页面
		ImageView chat_bt_message=(ImageView) view.findViewById(R.id.chat_bt_message);
		intoIntentParem(chat_bt_message, MessageActivity.class);
		initPull();
		// Avatar options: the default user icon shows while loading, for an empty URI and on
		// failure; RGB_565 decoding and in-sample scaling lower the bitmap memory used by list
		// rows.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_icon_user_default)
		.showImageForEmptyUri(R.drawable.ic_icon_user_default) 
		.showImageOnFail(R.drawable.ic_icon_user_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		return view;
	}
	
	/**
	 *
	 * 初始化下啦刷新视图
	 *
	 */
	private void initPull(){
		imageLoader = ImageLoader.getInstance();
		// BOTH turns on pull-down (reload from page 1) and pull-up (next page).
		pullListView.setMode(PullToRefreshBase.Mode.BOTH);
		//适配器第一次加载
		myAdapter = new MyAdapter(woliaolistsum);
		pullListView.setAdapter(myAdapter);
		initPullTo();//设置上拉 下拉文字
		//监听数据----onRefshListener中的Pulldown下拉刷新和onPullUpToRefresh上拉刷新
		OnRefersh refersh = new OnRefersh();
		pullListView.setOnRefreshListener(refersh);
		// Calling the listener directly performs the first load of page 1; the wait dialog shown
		// next is dismissed by either of the request's callbacks.
		refersh.onPullDownToRefresh(pullListView);//下拉刷新
		waitDialog.show();
	
	}

	/**
	 * 
	 * 设置上拉 下拉文字
	 * 
	 */
	
	private void initPullTo() {
		//下拉文字
		ILoadingLayout startLabels = pullListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("每天都是新的一天");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		//上拉文字
		ILoadingLayout endLabels = pullListView.getLoadingLayoutProxy(false,
				true);
		endLabels.setPullLabel("上拉更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("每天都是新的一天");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

		pullListView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		// 设置下拉刷新文本

		pullListView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
		pullListView.getLoadingLayoutProxy(false, true).setReleaseLabel("心期天·不止于心");
		pullListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("放松就会快乐");

		pullListView.getLoadingLayoutProxy(true, false).setPullLabel("加载...");
		pullListView.getLoadingLayoutProxy(true, false).setReleaseLabel("心期天·不止于心");
		pullListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("放松就会快乐");

	}

	
	

	//异步获取数据 传入页数和userid以及usetype,结果加入woliaolistsum
	public void TaskAsyncHttpClientPost(){
		 // GET query for page pageint of the current user's list; usertype is always 1 here.
		 String url = Contants.PHOTO_URL + "/XqWoliaoAPI/woliaolist?page="+pageint+"&userid="+XQApplication.userid+"&usertype=1";
		LogUtils.i("woliaoadd:"+url); 
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {					
				//取消等待框
				if(waitDialog!=null && waitDialog.isShowing()){
					waitDialog.dismiss();
				}
				//结束刷新
				pullListView.onRefreshComplete();
				try {
					JSONObject jo=new JSONObject(response);
					String code=jo.get("code").toString();
					if("1".equals(code)){
						parseTaskData(response);
					}
				} catch (JSONException e) {
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				//取消等待框
				if(waitDialog!=null && waitDialog.isShowing()){
					waitDialog.dismiss();
				}
				// On a network or HTTP error only the indicators are closed and the list stays
				// unchanged.
				pullListView.onRefreshComplete();
			}
			});
		VolleyUtil.addRequest(request);
	

	}
	/**
	 * Gson maps the whole response to NestToChatList; pagenum is taken before the status branch,
	 * so the pull-up limit always follows the latest parsed response.
	 */
	protected void parseTaskData(String json) {
		Gson gson=new Gson();
		NestToChatList ntcl=gson.fromJson(json, NestToChatList.class);
		String status = ntcl.code;
		pagenum = ntcl.pagenum;
		LogUtils.i("总页数："+pagenum);
		//当status是0时没有数据
		if("0".equals(status)){
			pageint=1;
		}else{
			// Example: after a pull-down, page 1's items replace the old rows; after a pull-up to
			// page 2, its items are appended behind page 1's.
			if(isRefershing){
				woliaolistsum.clear();
			}
			//添加集合
			woliaolistsum.addAll(ntcl.woliaolist);
			// Both branches notify the adapter; only the first also logs the list and clears
			// isLoadMore.
			if(woliaolistsum != null && isLoadMore){
				LogUtils.i("woliaolistsum::"+woliaolistsum.size()+"-----"+woliaolistsum.toString());
				//控件数据改变
				myAdapter.notifyDataSetChanged();
				isLoadMore = false;
			}else{
				myAdapter.notifyDataSetChanged();
			}
			// The row click listener is installed again after each full refresh; it reads
			// woliaolistsum at click time, not when it is installed.
			if(isRefershing){
				isRefershing = false;
				/**
				 * 
				 * 跳转内容列表
				 * 
				 */
				
				pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
					public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
						Intent intent=new Intent(getActivity(),ChatContentActivity.class);
						// Positions from the pull-to-refresh list count its header row, so
						// position 1 maps to list index 0.
						intent.putExtra("contentid", woliaolistsum.get(arg2-1).id);
						startActivity(intent);
					}
				});
			}
		
		}
	}
	
	//异步提交点赞
		protected void TaskAsyncHttpHug(View view, final int position) {
			// position comes from the like area's tag; the entry object is kept so that the
			// response updates that same object.
			final NestToChatList.SubjectData subjectData = woliaolistsum.get(position);
			//当前点击的详细内容
			String contentid = subjectData.id;
			LogUtils.i("点赞内容id："+contentid);
			// Without a user id, no request is sent and no message is shown.
			if(UserUtil.checkUserId(activity)) {
			 	String url = Contants.PHOTO_URL + "/XqWoliaoAPI/hug/contentid/"+contentid+"/userid/"+XQApplication.userid+"/usertype/1";
				waitDialog.show();
				StringRequest request = new StringRequest(url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {					
						//取消等待框
						waitDialog.dismiss();
						if(response!=null){
							try {
								JSONObject jo=new JSONObject(response);
								String status=jo.get("status").toString();
								String hugnum = jo.get("hugnum").toString();
								// A status of "1" means the like was accepted. The returned hugnum
								// is parsed as an int and turned back into text, so a non-numeric
								// value, or a missing status or hugnum key, throws into the catch
								// below and shows the failure toast.
								if("1".equals(status)){
									//  实现点赞功能
									subjectData.hugnum = "" + Integer.parseInt(hugnum);
									// A hug_status of "yes" makes getView show the liked icon and
									// disable the like area for this row.
									subjectData.hug_status = "yes";
									myAdapter.notifyDataSetChanged();
								}else{
									Toast.makeText(getActivity(),"点赞失败", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Toast.makeText(getActivity(),"点赞失败", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(getActivity(),"点赞失败", Toast.LENGTH_SHORT).show();
						}
					}
				},new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						//取消等待框
						waitDialog.dismiss();
					}
				});
				VolleyUtil.addRequest(request);
			}
		}
	
	//发布成功收到信息
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// This runs for every request and result code, a cancelled publish included. The list
			// is emptied at once and page 1 is reloaded, so the rows disappear until the response
			// arrives.
			pageint = 1;
			isRefershing = true;
			woliaolistsum.clear();
			TaskAsyncHttpClientPost();
	}
	
/**
 * 
 *适配器 
 * 
 */
	class MyAdapter extends BaseAdapter{
		private List<NestToChatList.SubjectData> myList;
		
		public MyAdapter(List<NestToChatList.SubjectData> woliaolist) {
			// The adapter binds to the fragment's woliaolistsum field, so clearing or filling that
			// list reaches the view on notifyDataSetChanged.
			this.myList=woliaolistsum;
		}
		@Override
		public int getCount() {
			return 	myList != null ? myList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position,  View convertView, ViewGroup parent) {
			final NestToChatList.SubjectData subjectData=myList.get(position);
			final ViewHolder holder;
			// Rows are recycled, and the ViewHolder stored as the tag avoids repeated
			// findViewById. Every field below is therefore set again on each bind, because a
			// recycled view keeps the previous row's state.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.chat_item, null);
				holder.tv_district = (TextView) convertView.findViewById(R.id.tv_district);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				holder.tv_fbtime = (TextView) convertView.findViewById(R.id.tv_fbtime);
				holder.tv_zannum = (TextView) convertView.findViewById(R.id.tv_zannum);
				holder.iv_zan = (ImageView) convertView.findViewById(R.id.iv_zan);
				holder.iv_zaned = (ImageView) convertView.findViewById(R.id.iv_zaned);
				holder.tv_vip = (TextView) convertView.findViewById(R.id.tv_vip);
				holder.iv_tx = (ImageView) convertView.findViewById(R.id.iv_tx);
				holder.iv_zxs = (ImageView) convertView.findViewById(R.id.iv_zxs);
				holder.ll_dzcz = (LinearLayout) convertView.findViewById(R.id.ll_dzcz);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//区域设置
			holder.tv_district.setText(subjectData.address);
			//发言设置
			TextConvertUtli.zhtext(subjectData.content,holder.tv_content,getActivity());
			//获取发言的字体颜色
			String zitiColor=subjectData.zitiColor;
			String huiyuan=subjectData.huiyuan;
			//设置发言的字体颜色
			if("red".equals(zitiColor)){
				holder.tv_content.setTextColor(Color.parseColor("#FF0000"));
			}else if("orange".equals(zitiColor)){
				holder.tv_content.setTextColor(Color.parseColor("#FFA500"));	
			}else if("blue".equals(zitiColor)){
				holder.tv_content.setTextColor(Color.parseColor("#07B7C8"));
			}else if("purple".equals(zitiColor)){
				holder.tv_content.setTextColor(Color.parseColor("#810281"));
			}else{
				holder.tv_content.setTextColor(Color.parseColor("#000000"));
			}
			//设置名字
			holder.tv_name.setText(subjectData.name);
			// The name color is first reset to black for recycled views, then the counselor check
			// and after it the VIP check may change it, so a VIP counselor ends up gold.
			holder.tv_name.setTextColor(Color.parseColor("#000000"));
			String usertype = subjectData.usertype;
			//如果是咨询师就设置特点
			if("2".equals(usertype)){
				holder.iv_zxs.setVisibility(View.VISIBLE);
				holder.tv_name.setTextColor(Color.parseColor("#31B8FB"));
		     }else {
		    	 holder.iv_zxs.setVisibility(View.GONE);
			}
			//VIP设置
			 if("1".equals(huiyuan)){
				holder.tv_name.setTextColor(Color.parseColor("#EBAA01"));
				holder.tv_vip.setVisibility(View.VISIBLE);
			}else{
				holder.tv_vip.setVisibility(View.GONE);
			} 
			//用户图片
			holder.iv_tx.setTag(myList.get(position).photo);
			imageLoader.displayImage(Contants.PHOTO_URL+subjectData.photo,holder.iv_tx,options);
			
			final View finalConvertView = convertView;
			//点赞监听事件
			holder.ll_dzcz.setTag(position);
			holder.ll_dzcz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					LogUtils.i("点击item"+pos);
					try {
						TaskAsyncHttpHug(finalConvertView,pos);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			//点赞状态
			if(subjectData.hug_status.equals("yes")){
				holder.iv_zan.setVisibility(View.GONE);
				holder.iv_zaned.setVisibility(View.VISIBLE);
				holder.ll_dzcz.setEnabled(false);
			}else{
				holder.iv_zaned.setVisibility(View.GONE);
				holder.iv_zan.setVisibility(View.VISIBLE);
				holder.ll_dzcz.setEnabled(true);
			}
			/**
			 * 时间设置
			 */
			//当前系统时间
			long sysTime = new Date().getTime();
			//发布时间
			String addtime = subjectData.addtime;
			//发布时间为null时不设置时间
			if(addtime!=null){
				long stringToDate = DataCruUtil.getStringToDate(addtime);
				long sjc = (sysTime - stringToDate)/1000/60;
				long sjc1 = sjc/60;
				long sjc2 = sjc1/24;
			 	long sjc3 = sjc2/30;
			 	Log.i("i",sjc+"");
				// Example: 90 minutes gives sjc 90 and sjc1 1, so "1小时前发布". Three days gives sjc1
				// 72 and sjc2 3, so "3天前发布". Forty-five days gives sjc2 45 and sjc3 1, so "1月前发布".
				// When sjc is 0 or below (under a minute, or a time in the future), every branch
				// fails and the raw addtime is shown.
				if(sjc<60&&sjc>0){
					holder.tv_fbtime.setText(sjc+"分钟前发布");
				}else if(sjc1<24&&sjc1>0){
					holder.tv_fbtime.setText(sjc1+"小时前发布");
				}else if(sjc2<30&&sjc>0){
					holder.tv_fbtime.setText(sjc2+"天前发布");
				}else if(sjc3 <60&&sjc>0){
					holder.tv_fbtime.setText(sjc3+"月前发布");
				}else{
					holder.tv_fbtime.setText(addtime+" 发布");
				}
			}
			holder.tv_zannum.setText(subjectData.hugnum);
			return convertView;
		}
		
	}
	
	/**
	 * Holds the views of one chat_item row and is attached to that row as its tag.
	 */
	class ViewHolder{
		public TextView tv_zannum;
		public TextView tv_name;
		public ImageView iv_zxs;
		public TextView tv_fbtime;
		public ImageView iv_zan;
		public TextView tv_district;
		public TextView tv_vip;
		public TextView tv_content;
		public ImageView iv_tx;
		public LinearLayout ll_dzcz;
		public ImageView iv_zaned;
	
	}

	/**
	 *
	 * 设置上拉 下拉监听 OnRefreshListener 刷新
	 *
	 * */

	class OnRefersh implements PullToRefreshBase.OnRefreshListener2<ListView>{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			LogUtils.i("下拉刷新");
			//刷新总页面为1的数据
			pageint=1;
			// isRefershing makes the next parse replace the list instead of appending to it.
			isRefershing = true;
			TaskAsyncHttpClientPost();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			//刷新下一页数据
			pageint=pageint+1;
			// Example: with pagenum 3 and page 3 already shown, pageint becomes 4 and only the
			// toast appears; pageint is not moved back.
			if(pageint>pagenum){
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
				//刷新数据完成，当下拉时回弹到原始位置
				pullListView.onRefreshComplete();
			}else{
				isLoadMore = true;
				LogUtils.i("上拉更多");
					// onRefreshComplete runs right after the request is queued, so the footer
					// collapses without waiting; the response's own onRefreshComplete call runs
					// later as well.
					TaskAsyncHttpClientPost();
				//刷新数据完成，当下拉时回弹到原始位置
				pullListView.onRefreshComplete();
			}

		}

	}
}
