/*
 * Shows one chat post with its replies and lets the user add a reply or insert emoticons. onCreate
 * wires the views and starts ContentAsyncHttpClientPost, whose GET response goes to
 * parseContentData; that fills the post text, like count and the list field that MyAdapter reads.
 * postDataToNet sends a reply and, on success, sets isComment and reloads through the same path,
 * so the list is refreshed in place rather than rebuilt. The emoticon button builds a PopupWindow
 * of 21 emoticon boxes and shows it half a second later through myHandler. Several widget fields
 * are shared: parseContentData binds them to the header views, and each getView call rebinds them
 * to the row it builds.
 */
package com.quavetor.chat;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.NestToChatContent;
import com.quavetor.utils.DataCruUtil;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.TextConvertUtli;
import com.quavetor.utils.UserUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 内容跟评论列表
 */
public class ChatContentActivity extends BaseActivity {

	private ImageView iv_headportrait;//头像

	private TextView tv_name;//名字

	private ImageView iv_vip;//会员标志

	private TextView tv_content;//文本内容

	private TextView tv_floor;//楼层

	private TextView tv_time;//时间

	private TextView tvChatContent;//内容

	TextView tvTypeTitle, bt_cancelShare;

	private TextView tvComment;// 1人回复 底部导航

	private TextView tv_hug;//赞

	ImageView title_back;

	private EditText et_content;// 评论的内容

	private String content;// 评论的内容
	
	private String contentid;//内容id

	private DisplayImageOptions options;// 图片显示选项

	private String woliaoId;// 列表展示的id

	private MyAdapter adapter;

	ListView chat_lv;

	private TextView tv_empity_list;// 为空时的提示

	TextView chat_tv_itme;

	/**
	 * Set true only after a reply is posted; parseContentData reads and clears it to choose
	 * between refreshing the existing adapter and creating a new one.
	 */
	private boolean isComment; // 是否添加过评论

	/**
	 * Replaced on every load; MyAdapter reads this field directly, so after a reload
	 * notifyDataSetChanged sees the new list.
	 */
	public List<NestToChatContent.ContentData> list;

	private LinearLayout ll_chart_buttom;

	private String huiyuan;
	
	private TextView tvHugNum;//点赞数
	
	ImageView iv_bq;
	
	/**
	 * Created anew on each emoticon button click and shown later by myHandler, so the handler
	 * always shows the most recently built popup.
	 */
	PopupWindow pw;
	
	LinearLayout ll_bq01, ll_bq02, ll_bq03, ll_bq04, ll_bq05, ll_bq06,ll_bq07,
			ll_bq08,ll_bq09,ll_bq10, ll_bq11,ll_bq12,ll_bq13,ll_bq14,ll_bq15
			,ll_bq16,ll_bq17,ll_bq18,ll_bq19,ll_bq20,ll_bq21;
	
	int width;
	
	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the UI thread; that
	 * is where the popup must be shown, even though the delay thread sends the message.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
	        if (msg.what == 1) {
		      	System.out.println("OK");
		      	// Anchors the popup to the window bottom, 90 pixels up, using the input bar's
		      	// window.
		      	pw.showAtLocation(ll_chart_buttom, Gravity.BOTTOM, 0, 90);
	        }
		};
    };

	TextView lv_chat_comment;// 点击评论

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chat_content);

		// Post id from the launching intent; it is used both to load replies and as woliaoId when
		// posting one.
		contentid = getIntent().getStringExtra("contentid");
		
		iv_bq = (ImageView) findViewById(R.id.iv_bq);
		
		Button sendMessage = (Button) findViewById(R.id.angry_btn);
		
		initView();
		
		iv_bq.setOnClickListener(new BqOnClickListener());
		
		sendMessage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				postDataToNet();
			}
		});

		title_back = (ImageView) findViewById(R.id.title_back);

		title_back.setOnClickListener(new MyOnClickListener());

		// Runs after initView because parseContentData writes to the views bound there.
		ContentAsyncHttpClientPost();
	}

	private void initView() {
		tvComment = (TextView) findViewById(R.id.tv_chat_comment);
		tvChatContent = (TextView) findViewById(R.id.tv_chat_content);
		tvHugNum = (TextView) findViewById(R.id.tv_hug_number);
		et_content = (EditText) findViewById(R.id.et_content);
		ll_chart_buttom = (LinearLayout) findViewById(R.id.ll_chart_buttom);

		tv_empity_list = (TextView) findViewById(R.id.tv_empity_list);

		chat_lv = (ListView) findViewById(R.id.chat_lvitm);

		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_icon_user_default)//设置图片在下载期间显示的图片  
		.showImageForEmptyUri(R.drawable.ic_icon_user_default)//设置图片Uri为空时显示的图片  
		.showImageOnFail(R.drawable.ic_icon_user_default)//设置图片加载或解码过程中发生错误  
		.cacheInMemory(true)  
		.cacheOnDisk(true)  
		.considerExifParams(true)  
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();

	}

	/**
	 * 页面刷新
	 */
	private void ContentAsyncHttpClientPost() {
		// 列表展示
		String url = Contants.PHOTO_URL + "/XqWoliaoAPI/remind?woliaoid=" + contentid;

		// Shown here and dismissed in both callbacks, so a failed request does not leave the
		// dialog up.
		waitDialog.show();
		LogUtils.i("帖子地址：" + url);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 取消dialog
						if(waitDialog != null && waitDialog.isShowing())
							waitDialog.dismiss();
						// An empty or null body is ignored, leaving the screen as it was.
						if(!StringUtils.isNull(response)){
							parseContentData(response);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						//取消dialog
						if(waitDialog != null && waitDialog.isShowing())
							waitDialog.dismiss();
					}
				});
		VolleyUtil.addRequest(request);
	}

	protected void parseContentData(String json) {
		Gson gson = new Gson();
		NestToChatContent chatContent;
		try {
			// Malformed JSON makes the method return before any view changes; the dialog was
			// already dismissed by the caller.
			chatContent = gson.fromJson(json, NestToChatContent.class);
		} catch (JsonSyntaxException e) {
			return;
		}
		// ziticolor picks the post text colour; any value other than the four names, including
		// null, falls back to black.
		list = chatContent.list;
		
		String zitiColor = chatContent.ziticolor;
		if ("red".equals(zitiColor)) {
			tvChatContent
					.setTextColor(Color.parseColor("#FF0000"));
		} else if ("orange".equals(zitiColor)) {
			tvChatContent
					.setTextColor(Color.parseColor("#FFA500"));
		} else if ("blue".equals(zitiColor)) {
			tvChatContent
					.setTextColor(Color.parseColor("#07B7C8"));
		} else if ("purple".equals(zitiColor)) {
			tvChatContent
					.setTextColor(Color.parseColor("#810281"));
		} else {
			tvChatContent
					.setTextColor(Color.parseColor("#000000"));
		}

		// The text is written through TextConvertUtli.zhtext rather than setText, and the same
		// helper renders each reply in getView.
		TextConvertUtli.zhtext(chatContent.content, tvChatContent,this);
		
		tvHugNum.setText(chatContent.hugnum + "人赞");
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();

		}

		if (list != null) {
			tv_empity_list.setVisibility(View.GONE);
			
			// Reversed in place before display, so floor numbers in getView count from the first
			// item after reversal.
			Collections.reverse(list);

			LogUtils.i("刷新评论列表" + isComment);
			tvComment.setText(list.size() + "人已回复");

			// After a posted reply an existing adapter is reused and notified; on the first load a
			// new adapter is always attached.
			if (isComment) {
				isComment = false;
				if (adapter == null) {
					adapter = new MyAdapter();
					chat_lv.setAdapter(adapter);
				} else {// adapter不为空
					adapter.notifyDataSetChanged();// 刷新
				}
			} else {// 就是第一次调用
				adapter = new MyAdapter();
				chat_lv.setAdapter(adapter);
			}
		} else {// 评论设置为空时
			// With no list in the response, the placeholder text and empty-list view replace the
			// reply count.
			tvComment.setText("有你世界更精彩!");
			tv_empity_list.setVisibility(View.VISIBLE);
		}

		// Binds the shared widget fields to the header views; getView later rebinds the same
		// fields to row views.
		iv_headportrait = (ImageView) findViewById(R.id.iv_headportrait);// 头像

		tv_name = (TextView) findViewById(R.id.tv_name);// 名字

		iv_vip = (ImageView) findViewById(R.id.iv_vip);// 会员标志

		tv_content = (TextView) findViewById(R.id.tv_content);// 文本内容

		tv_floor = (TextView) findViewById(R.id.tv_floor);// 楼层

		tv_time = (TextView) findViewById(R.id.tv_time);// 时间
	}

	/**
	 * 发表评论
	 */
	private void postDataToNet() {
		// Trimmed, so input of only spaces counts as empty and shows the toast instead of posting.
		content = et_content.getText().toString().trim();

		// Nothing is sent unless UserUtil.IntoLogin returns true for this activity.
		if (UserUtil.IntoLogin(this)) {
			if (content.equals("")) {
				Toast.makeText(this, "亲你还没有输入哦！", Toast.LENGTH_SHORT).show();

			} else {
				// Content and post id are URL-encoded, so text such as "a&b" is sent as "a%26b"
				// and cannot break the query; userid is appended as is.
				String plurl = Contants.PHOTO_URL + "/XqWoliaoAPI/woliaoreply?content="
						+ encodeParam(content) + "&userid=" + XQApplication.userid
						+ "&woliaoId=" + encodeParam(contentid);
				StringRequest request = new StringRequest(plurl,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								 // 取消dialog
								waitDialog.dismiss();
								
								// Must be set before the reload below so parseContentData
								// refreshes the current adapter.
								isComment = true;
								
								//发送完后，清空输入框的内容
								et_content.setText("");
								// 隐藏软键盘
								 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					             imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
					             
								// Reloads the post and its replies so the new reply appears.
								ContentAsyncHttpClientPost();

							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// 取消dialog
								waitDialog.dismiss();
							}
						});
				VolleyUtil.addRequest(request);
			}
		}
	}
	/**
	 * Null becomes an empty parameter value. Other text is form-encoded as UTF-8, e.g. "a b"
	 * becomes "a+b".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every JVM must support UTF-8, so this is turned into an unchecked exception instead
			// of being declared.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 表情键盘
	 */
	public void bqjk(View view){
		
		// Looks up the 21 emoticon boxes inside the inflated popup layout, not the activity's
		// layout.
		ll_bq01 = (LinearLayout) view.findViewById(R.id.ll_bq01);
		ll_bq02 = (LinearLayout) view.findViewById(R.id.ll_bq02);
		ll_bq03 = (LinearLayout) view.findViewById(R.id.ll_bq03);
		ll_bq04 = (LinearLayout) view.findViewById(R.id.ll_bq04);
		ll_bq05 = (LinearLayout) view.findViewById(R.id.ll_bq05);
		ll_bq06 = (LinearLayout) view.findViewById(R.id.ll_bq06);
		ll_bq07 = (LinearLayout) view.findViewById(R.id.ll_bq07);
		ll_bq08 = (LinearLayout) view.findViewById(R.id.ll_bq08);
		ll_bq09 = (LinearLayout) view.findViewById(R.id.ll_bq09);
		ll_bq10 = (LinearLayout) view.findViewById(R.id.ll_bq10);
		ll_bq11 = (LinearLayout) view.findViewById(R.id.ll_bq11);
		ll_bq12 = (LinearLayout) view.findViewById(R.id.ll_bq12);
		ll_bq13 = (LinearLayout) view.findViewById(R.id.ll_bq13);
		ll_bq14 = (LinearLayout) view.findViewById(R.id.ll_bq14);
		ll_bq15 = (LinearLayout) view.findViewById(R.id.ll_bq15);
		ll_bq16 = (LinearLayout) view.findViewById(R.id.ll_bq16);
		ll_bq17 = (LinearLayout) view.findViewById(R.id.ll_bq17);
		ll_bq18 = (LinearLayout) view.findViewById(R.id.ll_bq18);
		ll_bq19 = (LinearLayout) view.findViewById(R.id.ll_bq19);
		ll_bq20 = (LinearLayout) view.findViewById(R.id.ll_bq20);
		ll_bq21 = (LinearLayout) view.findViewById(R.id.ll_bq21);
		
		// Each box gets its own listener instance, so each listener's key field belongs to one
		// box.
		ll_bq01.setOnClickListener(new XzbqOnClickListener());
		ll_bq02.setOnClickListener(new XzbqOnClickListener());
		ll_bq03.setOnClickListener(new XzbqOnClickListener());
		ll_bq04.setOnClickListener(new XzbqOnClickListener());
		ll_bq05.setOnClickListener(new XzbqOnClickListener());
		ll_bq06.setOnClickListener(new XzbqOnClickListener());
		ll_bq07.setOnClickListener(new XzbqOnClickListener());
		ll_bq08.setOnClickListener(new XzbqOnClickListener());
		ll_bq09.setOnClickListener(new XzbqOnClickListener());
		ll_bq10.setOnClickListener(new XzbqOnClickListener());
		ll_bq11.setOnClickListener(new XzbqOnClickListener());
		ll_bq12.setOnClickListener(new XzbqOnClickListener());
		ll_bq13.setOnClickListener(new XzbqOnClickListener());
		ll_bq14.setOnClickListener(new XzbqOnClickListener());
		ll_bq15.setOnClickListener(new XzbqOnClickListener());
		ll_bq16.setOnClickListener(new XzbqOnClickListener());
		ll_bq17.setOnClickListener(new XzbqOnClickListener());
		ll_bq18.setOnClickListener(new XzbqOnClickListener());
		ll_bq19.setOnClickListener(new XzbqOnClickListener());
		ll_bq20.setOnClickListener(new XzbqOnClickListener());
		ll_bq21.setOnClickListener(new XzbqOnClickListener());
	}

	/**
	 * 表情改变
	 */
	class XzbqOnClickListener implements OnClickListener{
		/**
		 * Kept between clicks; an id matching no case passes the previous key, or null on first
		 * use.
		 */
		String key = null;
		@Override
		public void onClick(View v) {
			// Maps box ll_bqNN to key "xqbqNN", e.g. ll_bq07 gives "xqbq07", which etText then
			// inserts into the input box.
			switch (v.getId()) {
			case R.id.ll_bq01:
				key = "xqbq01";
				break;
			case R.id.ll_bq02:
				key = "xqbq02";
				break;
			case R.id.ll_bq03:
				key = "xqbq03";
				break;
			case R.id.ll_bq04:
				key = "xqbq04";
				break;
			case R.id.ll_bq05:
				key = "xqbq05";
				break;
			case R.id.ll_bq06:
				key = "xqbq06";
				break;
			case R.id.ll_bq07:
				key = "xqbq07";
				break;
			case R.id.ll_bq08:
				key = "xqbq08";
				break;
			case R.id.ll_bq09:
				key = "xqbq09";
				break;
			case R.id.ll_bq10:
				key = "xqbq10";
				break;
			case R.id.ll_bq11:
				key = "xqbq11";
				break;
			case R.id.ll_bq12:
				key = "xqbq12";
				break;
			case R.id.ll_bq13:
				key = "xqbq13";
				break;
			case R.id.ll_bq14:
				key = "xqbq14";
				break;
			case R.id.ll_bq15:
				key = "xqbq15";
				break;
			case R.id.ll_bq16:
				key = "xqbq16";
				break;
			case R.id.ll_bq17:
				key = "xqbq17";
				break;
			case R.id.ll_bq18:
				key = "xqbq18";
				break;
			case R.id.ll_bq19:
				key = "xqbq19";
				break;
			case R.id.ll_bq20:
				key = "xqbq20";
				break;
			case R.id.ll_bq21:
				key = "xqbq21";
				break;
			}
			TextConvertUtli.etText(key, et_content, ChatContentActivity.this);
		}
		
	}
	
	/**
	 * 弹出表情键盘
	 */
	class BqOnClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Hides the soft keyboard before the emoticon panel appears.
			InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

	        imm.hideSoftInputFromWindow(et_content.getWindowToken(),0);
	        // The second hide call returns true only if the keyboard was still showing, and in
	        // that case it is shown again.
	        if(imm.hideSoftInputFromWindow(et_content.getWindowToken(),0))
	        {
	        	imm.showSoftInput(et_content,0);
	        }
	        
	        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // Inflated fresh on each click, so the box fields and listeners are rebuilt every
	        // time.
	        View layout = mLayoutInflater.inflate(R.layout.chat_bq_item, null);
	        bqjk(layout);
	        pw = new PopupWindow(layout);
	        DisplayMetrics metric = new DisplayMetrics();  
	        getWindowManager().getDefaultDisplay().getMetrics(metric);  
	        width = metric.widthPixels;  
	        int height = metric.heightPixels;
	        // The popup spans the full screen width and a quarter of the height, e.g. 1920 pixels
	        // high gives 480.
	        height = (int) (height*0.25);
	        pw.setHeight(height);
	        pw.setWidth(width);
	        pw.setOutsideTouchable(true);
	        pw.setTouchable(true);
	        // A fully transparent background drawable.
	        ColorDrawable cd = new ColorDrawable(0);
	        pw.setBackgroundDrawable(cd);
	        
			// Waits 500 ms off the UI thread, then hands off to myHandler, which shows the popup
			// on the UI thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						Thread.sleep(500);
						Message message = new Message();
						message.what = 1;
				        myHandler.sendMessage(message);
					} catch (InterruptedException e) {
					    e.printStackTrace();
					}
				}
			}).start();
		}
		
	}

	class ViewHolder {
		public Object bitmapUtils;

		public TextView tv_name;

		public ImageView iv_vip;

		public TextView tv_content;

		public TextView tv_floor;

		public TextView tv_time;

		public TextView tv_hug;

		public ImageView iv_headportrait;

	}
	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			LogUtils.i("评论列表中的数据个数：" + list.size());

			return list.isEmpty() ? 0 : list.size();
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

			// Each call inflates a new row and ignores convertView, then points the shared widget
			// fields at that row.
			View view = getLayoutInflater().inflate(R.layout.chat_comm_item,
					null);

			iv_headportrait = (ImageView) view.findViewById(R.id.iv_headportrait);// 头像

			tv_name = (TextView) view.findViewById(R.id.tv_name);// 名字

			iv_vip = (ImageView) view.findViewById(R.id.iv_vip);// 会员标志
			
			ImageView iv_zxs = (ImageView) view.findViewById(R.id.iv_zxs);// 心理咨询师
			
			tv_content = (TextView) view.findViewById(R.id.tv_content);// 文本内容

			tv_floor = (TextView) view.findViewById(R.id.tv_floor);// 楼层

			tv_time = (TextView) view.findViewById(R.id.tv_time);// 时间

			ImageLoader imageLoader = ImageLoader.getInstance();
			
			// Avatar URL is PHOTO_URL, a slash, and the reply's photo path; the options show the
			// default icon while loading, for an empty URI, or on failure.
			imageLoader
					.displayImage(
							(Contants.PHOTO_URL + "/"+list.get(position).photo),
							iv_headportrait, options);
			
			// Only huiyuan "1" shows the iv_zxs badge; only replyusertype "2" shows the VIP badge.
			String huiyuan = list.get(position).huiyuan;
			if("1".equals(huiyuan)){
				iv_zxs.setVisibility(View.VISIBLE);
			}else{
				iv_zxs.setVisibility(View.GONE);
			}
			
			String replyusertype = list.get(position).replyusertype;
			if("2".equals(replyusertype)){
				iv_vip.setVisibility(View.VISIBLE);
			}else{
				iv_vip.setVisibility(View.GONE);
			}
			
			tv_name.setText(list.get(position).name);// 姓名
			
			TextConvertUtli.zhtext(list.get(position).content, tv_content,ChatContentActivity.this);
			
			// Floors are numbered from 1, so position 0 shows "1楼".
			tv_floor.setText((position + 1) + "楼");

			// Current time in milliseconds, compared with the parsed addtime to label the reply's
			// age.
			long sysTime = new Date().getTime();// 系统的时间

			String addtime = list.get(position).addtime;
			
			if (addtime != null) {

				long stringToDate = DataCruUtil.getStringToDate(addtime);
				// The difference in milliseconds is turned into whole minutes, hours, days and
				// 30-day months by integer division.
				long jiange = sysTime - stringToDate;

				long sjc = jiange / 1000 / 60;// 时间差

				long sjc1 = sjc / 60;

				long sjc2 = sjc1 / 24;

				long sjc3 = sjc2 / 30;

				Log.i("i", sjc + "");
				// Branches are tried in order: 90 minutes gives sjc 90 and sjc1 1, so "1小时前评论"; 3
				// days gives sjc2 3, so "3天前评论".
				if (sjc < 60 && sjc > 0) {
					tv_time.setText(sjc + "分钟前评论");
				} else if (sjc1 < 24 && sjc1 > 0) {
					tv_time.setText(sjc1 + "小时前评论");
				} else if (sjc2 < 30 && sjc > 0) {
					tv_time.setText(sjc2 + "天前评论");
				} else if (sjc3 < 60 && sjc > 0) {
					tv_time.setText(sjc3 + "月前评论");
				} else {
					// Reached when under one minute has passed (sjc is 0) or addtime is in the
					// future, so the raw timestamp is shown.
					tv_time.setText(addtime + " 评论");
				}
			}
			return view;
		}
	}

	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// The back arrow just closes this activity.
			finish();
		}
	}
}
