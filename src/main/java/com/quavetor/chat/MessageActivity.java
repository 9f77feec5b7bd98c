/*
 * Shows the current user's reminder entries in a list. Tapping an entry opens its detail screen,
 * and a long press offers to delete it through a popup. onCreate sends a Volley GET, and
 * parseTaskData turns the reply into entries with Gson, then binds the adapter and the tap and
 * long-press listeners. The delete choice calls deleteWoliao. It sends an AsyncHttpClient GET, and
 * when the reply code is "1" it drops the entry and rebinds the list. The field list, the single
 * popup and its popint counter are shared by the listeners, the adapter and the delete callback.
 */
package com.quavetor.chat;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.ChatReadingRemind;
import com.quavetor.utils.TextConvertUtli;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
	public TextView tv_id;
	public TextView tv_number;
	public TextView tv_content;
	/**
	 * The adapter and every listener index this by ListView position, so row n is always
	 * list.get(n).
	 */
	public List<ChatReadingRemind.RemindData> list;
	RelativeLayout list_footer;
	PopupWindow pop;
	private View contentView; // popwindow的加载相应的布局
	private int popint = 0; // 防止弹窗过多

	// 头布局
	ImageView title_back;
	Button title_more;
	TextView title_text;
	ListView chat_lv;

	boolean is_divPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_message);

		//网络加载我的窝聊提醒
		remindAsyncHttpClientPost();
		// 头布局
		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);
		title_more = (Button) findViewById(R.id.title_more);
		chat_lv = (ListView) findViewById(R.id.lv);

		title_back.setOnClickListener(new MyOnClickListener());
		// 长按弹出页面
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once and reused for every long press; selectZxs rebinds its buttons on each
		// show.
		contentView = inflater.inflate(R.layout.chat_woliaodele, null);
		pop = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void remindAsyncHttpClientPost() {
		String spic = Contants.PHOTO_URL + "/XqWoliaoAPI/remindlist?"
				+ "userid=" + XQApplication.userid;
		StringRequest sRequest = new StringRequest(spic, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				parseTaskData(response.toString());
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		VolleyUtil.addRequest(sRequest);

	}

	// 解析我的窝聊提醒列表
	protected void parseTaskData(String data) {
		Gson gson = new Gson();
		ChatReadingRemind crr;
		try {
			// Malformed JSON throws JsonSyntaxException and the method returns quietly. Empty
			// input makes Gson return null, which the next check handles.
			crr = gson.fromJson(data, ChatReadingRemind.class);
		} catch (JsonSyntaxException e) {
			return;
		}
		if (crr == null) {
			return;
		}
		list = crr.list;
		// The adapter and both listeners are attached only when the reply carries a list.
		if (list != null) {
			chat_lv.setAdapter(new MyAdapter(list));
//长按弹出删除菜单
	chat_lv.setOnItemLongClickListener(new DetOnItemLongClickListener());
	//点击跳转详情评论页面 
	   chat_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	 if (pop != null) {
						pop.dismiss();					
					}
                	 // Only the visible badge is hidden. The entry's remindnum is unchanged, so a
                	 // later rebind of this row shows it again when remindnum is above zero.
                	 TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
					tv_number.setVisibility(View.GONE);
					Intent intent=new Intent(MessageActivity.this, ChatContentActivity.class);
					// The entry id is passed to the detail screen under the key "contentid".
					intent.putExtra("contentid", list.get(position).id); //评论ui
			   		   startActivity(intent);
                }
            });			
		}
	}

//long click 
   class DetOnItemLongClickListener implements AdapterView.OnItemLongClickListener {
 
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The id is read now so the delete listener captures the entry that was pressed.
		String woliaoid = list.get(position).id;
		// 显示删除选中的方法	
		selectZxs(view, woliaoid, position);
		// Returning true consumes the long press, so the item click listener does not also fire.
		return true;
	     }

   }
	
	// popupwindow select方法data
	public void selectZxs(View v, String woliaoid, int position) {
		// A popup still open from an earlier long press is closed before it is shown again.
		if (popint > 0) {
			pop.dismiss();
		}
		
		pop.setFocusable(true);// 设置可获得焦点
		LinearLayout ll_dele = (LinearLayout) contentView
				.findViewById(R.id.ll_dele);
		LinearLayout ll_cancel = (LinearLayout) contentView
				.findViewById(R.id.ll_cancel);

		// A fresh listener replaces the previous one, binding the id and position of the row just
		// pressed.
		ll_dele.setOnClickListener(new DeleOnClickListener(woliaoid, position));

		/**
		 * 点击取消按钮
		 */
		ll_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				popint = 0;
			}
		});
		pop.setTouchable(true);
		// Closing by an outside touch does not reset popint; only the two buttons do.
		pop.setOutsideTouchable(true);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		/**
		 * 分别设置宽高
		 */
		width = (int)(width * 0.3);
		
		pop.setWidth(width);
	   pop.showAsDropDown(v, width / 2, -55);// 设置PopupWindow出现的相对组件	
		popint += 1;
	}

	/**
	 * 删除对象
	 * 
	 */
	class DeleOnClickListener implements View.OnClickListener {
		String woliaoid = "";
		int position = 0;

		public DeleOnClickListener(String woliaoid, int position) {
			this.woliaoid = woliaoid;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The delete request is asynchronous, and the popup closes at once without waiting for
			// the reply.
			deleteWoliao(woliaoid, position);
			pop.dismiss();
			popint = 0;
		}
	}

	/**
	 * 删除动态的方法
	 * 
	 * @param woliaoid
	 * @param position
	 */
	public void deleteWoliao(final String woliaoid, final int position) {
		// 访问网络 删除 woliaoid
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("woliaoid", woliaoid);
		client.get(Contants.PHOTO_URL + "/XqWoliaoAPI/delwoliao", params,
				new JsonHttpResponseHandler() {
					// json请求返回成功

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						String str=response.toString();
						Log.i("删除我的窝聊", str+"xoooooooooooooooooooooooooooooooooooooooo");
						// The status code and the JSON reply are checked together before "code" is
						// read. Its toString makes a numeric 1 and the string "1" both match.
						if (statusCode == 200 && response != null) // 200 成功的状态码
						{
							try {
								String code = response.get("code").toString();
								if ("1".equals(code)) {
									Toast.makeText(MessageActivity.this, "删除成功！",
											Toast.LENGTH_SHORT).show();
									// Uses the position captured at the long press. Building a new
									// adapter redraws the list, so later rows shift up and are
									// renumbered.
									list.remove(position);
									if (list != null) {
										chat_lv.setAdapter(new MyAdapter(list));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// On failure only a toast is shown, and the list is left untouched.
						Toast.makeText(MessageActivity.this, "网络异常", Toast.LENGTH_SHORT)
								.show();

					}
				});

	}


	// 我的窝聊列表适配器
	class MyAdapter extends BaseAdapter {
		/**
		 * Assigns the activity's list field, so the adapter and the activity share one list.
		 */
		public MyAdapter(List<ChatReadingRemind.RemindData> remindData) {
			list = remindData;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams", "NewApi" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// The row layout is inflated once per recycled view, and later binds reuse the holder
			// stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(MessageActivity.this).inflate(
						R.layout.chat_list_itmelist, null, false);
				holder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
				holder.tv_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			
			// Row numbers are 1-based, so position 0 shows "1".
			holder.tv_id.setText((position + 1) + "");
			// The text color comes from the server's color name. A null or unrecognized name falls
			// to the black default.
			String zitiColor = list.get(position).zitiColor;
	     	if ("red".equals(zitiColor)) {// 红色
				holder.tv_content.setTextColor(Color.parseColor("#FF0000"));
			} else if ("orange".equals(zitiColor)) {// 橙色
				holder.tv_content.setTextColor(Color.parseColor("#FFA500"));
			} else if ("blue".equals(zitiColor)) {// 蓝色
				holder.tv_content.setTextColor(Color.parseColor("#07B7C8"));
			} else if ("purple".equals(zitiColor)) {// 紫色
				holder.tv_content.setTextColor(Color.parseColor("#810281"));
			
			}  else {// 默认颜色
				holder.tv_content.setTextColor(Color.parseColor("#000000"));
			}
			
			TextConvertUtli.zhtext(list.get(position).content,	holder.tv_content, MessageActivity.this);

			holder.tv_number.setText(list.get(position).remindnum);
			// remindnum must be a decimal integer string, since Integer.valueOf throws
			// NumberFormatException otherwise. For example, "0" makes the badge INVISIBLE while
			// keeping its space, and "3" shows it with the red background.
			if (Integer.valueOf(list.get(position).remindnum) <= 0) {
				holder.tv_number.setVisibility(View.INVISIBLE);
				
			} else if (Integer.valueOf(list.get(position).remindnum) > 0) {
				holder.tv_number.setVisibility(View.VISIBLE);
				holder.tv_number.setBackgroundResource(R.drawable.red);
			}
			return convertView;
		}

	}

	class ViewHolder {
		public TextView tv_id;
		public TextView tv_number;
		public TextView tv_content;
	}

	// 头部返回监听
	class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 返回
			finish();
		}
	}
}
