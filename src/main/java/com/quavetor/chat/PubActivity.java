/*
 * Lets a user write a short text post, decorate it with emoji codes, an optional leading "R" and,
 * for members, a text colour, then submits it to the server. onCreate binds the views and
 * listeners and calls getUserInfo, whose asynchronous reply sets userVip; the colour popup only
 * opens once userVip is "1". The emoji popup and the colour popup are both held in the shared pw
 * field. Emoji cells insert codes through TextConvertUtli, and the delete key removes a whole
 * six-character code at once. postDataToNet sends the trimmed text, ziticolor and city in one GET
 * request and closes the screen when status is "1".
 */
package com.quavetor.chat;

import com.quavetor.globle.Contants;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.http.VolleyUtil;
import com.quavetor.utils.DisplayUtils;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.TextConvertUtli;
import com.quavetor.utils.UserUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表文字
 *
 */
public class PubActivity extends BaseActivity {
	/**
	 * Text entered here is what gets posted; emoji are kept in it as plain codes such as "xqbq05".
	 */
	private EditText chat_et;
	private TextView chat_send, tvComment;
	TextView bt_cancelShare;
	private TextView tv_bq;
	private TextView tv_hotadd;
	TextView tvTypeTitle;// 标题
	private ImageView title_back;
	/**
	 * userVip stays null until getUserInfo's callback stores the "huiyuan" value, so the colour
	 * button shows the membership toast until then or if that request fails.
	 */
	private String content, userVip;
	/**
	 * Sent unchanged as the ziticolor parameter; it stays "black" unless a colour is picked in the
	 * colour popup.
	 */
	private String ziticolor = "black";
	int width;
	/**
	 * Copied once in onCreate; postDataToNet replaces it with "未知" when StringUtils.isNull reports
	 * it empty.
	 */
	String city;
	/**
	 * Holds whichever popup was opened most recently, emoji or colour, because each open assigns a
	 * new PopupWindow here.
	 */
	PopupWindow pw;
	/**
	 * Rebound by bqjk every time the emoji popup is inflated, so they always point into the newest
	 * popup view.
	 */
	LinearLayout ll_bq01 , ll_bq02 , ll_bq03 , ll_bq04 , ll_bq05 , ll_bq06 , ll_bq07 , ll_bq08 , 
		ll_bq09  , ll_bq10  , ll_bq11  , ll_bq12 , ll_bq13  , ll_bq14  , ll_bq15  , ll_bq16  , ll_bq17 
		 , ll_bq18  , ll_bq19  , ll_bq20  , ll_bq21;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_pub);
		city=XQApplication.city;

		title_back = (ImageView) findViewById(R.id.title_back);
		chat_send = (TextView) findViewById(R.id.chat_send);
		chat_et = (EditText) findViewById(R.id.chat_et);
		tv_bq = (TextView) findViewById(R.id.tv_bq);
		tvComment = (TextView) findViewById(R.id.tvComment);
		tv_hotadd=(TextView) findViewById(R.id.tv_hotadd);
		
		// Runs before the listeners are set, but its result arrives later on the network callback.
		getUserInfo();
		
		tvComment.setOnClickListener(new ColerOnClickListener());

		// Takes over the delete key so an emoji code can be removed in one press. Returning true
		// on ACTION_DOWN consumes the event, so the EditText does not also delete a character;
		// ACTION_UP and other keys return false and keep default handling.
		chat_et.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				switch (keyCode) {
				case KeyEvent.KEYCODE_DEL:
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						deleteText(chat_et);
						result = true;
					}
					break;
				}
				return result;
			}
		});

		// 表情点击
		tv_bq.setOnClickListener(new BqOnClickListener());

		// 设置话题
		tv_hotadd.setOnClickListener(new HotOnClickListener());

		// The send button gets a listener only when UserUtil.checkUserId(this) passes here;
		// otherwise tapping it does nothing. postDataToNet checks again at send time.
		if (UserUtil.checkUserId(this)) {
			chat_send.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					postDataToNet();

				}
			});

			chat_send.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					postDataToNet();

				}
			});

		}

		title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 将文本内容提交到服务器
	 */
	private void postDataToNet() {
		// Because of trim, text made only of spaces counts as empty and triggers the prompt toast.
		content = chat_et.getText().toString().trim();// 得到文本内容
		if (content.equals("")) {
			Toast.makeText(this, "亲，你可以写点什么", Toast.LENGTH_SHORT).show();
			} else {
				LogUtils.i("PubActivity发送数据:"+content);
				if (UserUtil.checkUserId(this)) {
					if (StringUtils.isNull(city)) {
						city="未知";
					}
					// Only content and city go through Uri.encode; for example "hi there" becomes
					// "hi%20there". userid and ziticolor are appended as they are.
					String url = Contants.PHOTO_URL + "/XqWoliaoAPI/rContent" + "?userid="
							+ XQApplication.userid + "&content=" + Uri.encode(content)+"&ziticolor="+ziticolor+"&distinct="+Uri.encode(city);
					// Both the success and the error callback dismiss this dialog.
					waitDialog.show();
					StringRequest request = new StringRequest(url,
							new Listener<String>() {

								@Override
								public void onResponse(String response) {
									waitDialog.dismiss();
									try {
										JSONObject obj1 = new JSONObject(response);
									// status is compared as the string "1". On success the input
									// is cleared and the screen finishes; any other status, or a
									// reply that is not valid JSON, shows the failure toast and
									// keeps the text.
									if ("1".equals(obj1.getString("status"))) {
										chat_et.setText("");
										Toast.makeText(PubActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
										finish();
									}else {
										Toast.makeText(PubActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
									}
										
										
										
									} catch (JSONException e) {
										Toast.makeText(PubActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
									}
								}

							}, new ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									// A network error only closes the dialog, with no toast, and
									// the text stays so the user can send again.
									waitDialog.dismiss();
								}
							});
					VolleyUtil.addRequest(request);
				}else {
					Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
				}
			
		}

	}

	
	/**
	 * 通过用户ID获取用户信息
	 */
	public void getUserInfo() {
		// Skips the request when userid is "no", empty or null; the string literals are on the
		// left of equals, so a null userid does not throw. In that case userVip stays null.
		if (!"no".equals(XQApplication.userid)&&!"".equals(XQApplication.userid)&&XQApplication.userid!=null) {
			waitDialog.show();
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams rp = new RequestParams();
			rp.put("user_id", XQApplication.userid);
			client.get(Contants.PHOTO_URL + "/Home/XqUserAPI/getUserinfo", rp, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					waitDialog.dismiss();
					super.onSuccess(statusCode, headers, response);

					// Only a 200 reply is read. When code is "1", data.huiyuan is stored as a
					// string; any missing key or type problem is caught and printed, leaving
					// userVip unchanged.
					if (statusCode == 200) {
						try {
							String code = response.get("code").toString();
							if ("1".equals(code)) {
								JSONObject obj2 = response
										.getJSONObject("data");
								userVip = obj2.get("huiyuan").toString();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					// A failed request only closes the dialog, so the colour feature stays locked.
					waitDialog.dismiss();
					super.onFailure(e, errorResponse);

				}
			});

		}
	}


	/**
	 * 删除键的点击事件
	 * 
	 * @param mEditText
	 */
	private void deleteText(EditText mEditText) {
		// getSelectionStart can be -1 when there is no cursor, which the max calls clamp to 0.
		// Only the character or code before the selection start is removed; a selected range is
		// not deleted as a whole.
		int start = mEditText.getSelectionStart();
		int end = mEditText.getSelectionEnd();
		start = Math.max(start, 0);
		end = Math.max(end, 0);
		// At position 0 nothing is deleted, but the key listener still consumes the key press.
		if (start > 0) {
			String content = mEditText.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				String subContent = content.substring(0, start);
				// Example: text "abxqbq05" with the cursor at 8 gives subContent "abxqbq05" and
				// index 2. Since 2+6 equals 8, "xqbq05" is checked with isBiaoQ; if it passes,
				// positions 2 to 8 are removed, leaving "ab". Otherwise only the "5" is removed.
				int index = subContent.lastIndexOf("xqbq");
				// 表情代码固定为6个字符，光标前正好是一个表情时整个删除
				if (index >= 0 && index + 6 == subContent.length()) {
					CharSequence subsequence = subContent.subSequence(index,
							index + 6);
					boolean isBiaoQ = TextConvertUtli.isBiaoQ(subsequence);
					if (isBiaoQ) {
						mEditText.getText().delete(index, index + 6);
					} else {
						mEditText.getText().delete(start - 1, start);
					}
				} else {
					mEditText.getText().delete(start - 1, start);
				}
			}
		}
	}

	
	/**
	 * 表情包快捷方式
	 * @param view
	 */
	  public void bqjk(View view){
		  // Each lookup expects the id in the inflated chat_bq_item layout; if an id is missing,
		  // findViewById returns null and the setOnClickListener call below throws.
		  ll_bq01=(LinearLayout) view.findViewById(R.id.ll_bq01);
		  ll_bq02=(LinearLayout) view.findViewById(R.id.ll_bq02);
		  ll_bq03=(LinearLayout) view.findViewById(R.id.ll_bq03);
		  ll_bq04=(LinearLayout) view.findViewById(R.id.ll_bq04);
		  ll_bq05=(LinearLayout) view.findViewById(R.id.ll_bq05);
		  ll_bq06=(LinearLayout) view.findViewById(R.id.ll_bq06);
		  ll_bq07=(LinearLayout) view.findViewById(R.id.ll_bq07);
		  ll_bq08=(LinearLayout) view.findViewById(R.id.ll_bq08);
		  ll_bq09=(LinearLayout) view.findViewById(R.id.ll_bq09);
		  ll_bq10=(LinearLayout) view.findViewById(R.id.ll_bq10);
		  ll_bq11=(LinearLayout) view.findViewById(R.id.ll_bq11);
		  ll_bq12=(LinearLayout) view.findViewById(R.id.ll_bq12);
		  ll_bq13=(LinearLayout) view.findViewById(R.id.ll_bq13);
		  ll_bq14=(LinearLayout) view.findViewById(R.id.ll_bq14);
		  ll_bq15=(LinearLayout) view.findViewById(R.id.ll_bq15);
		  ll_bq16=(LinearLayout) view.findViewById(R.id.ll_bq16);
		  ll_bq17=(LinearLayout) view.findViewById(R.id.ll_bq17);
		  ll_bq18=(LinearLayout) view.findViewById(R.id.ll_bq18);
		  ll_bq19=(LinearLayout) view.findViewById(R.id.ll_bq19);
		  ll_bq20=(LinearLayout) view.findViewById(R.id.ll_bq20);
		  ll_bq21=(LinearLayout) view.findViewById(R.id.ll_bq21);

		  	// Every cell gets its own listener instance, so each instance's key field is separate.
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
	 * 表情包
	 *
	 */
	class BqOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			//隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard before the emoji popup appears; showSoftInput runs only if the
			// second hide call returns true.
			imm.hideSoftInputFromWindow(chat_et.getWindowToken(), 0);
			if (imm.hideSoftInputFromWindow(chat_et.getWindowToken(), 0)) {
				imm.showSoftInput(chat_et, 0); 
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.chat_bq_item, null);
			bqjk(view);
			pw = new PopupWindow(view);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			pw.setWidth(LayoutParams.MATCH_PARENT);
			pw.setOutsideTouchable(true);
			pw.setTouchable(true);
			// The popup gets a transparent background together with outside-touchable and
			// touchable settings.
			ColorDrawable dw = new ColorDrawable(0);
			pw.setBackgroundDrawable(dw);
			// The popup is shown 500 ms later, anchored to pub_line. x is the line's left edge,
			// and y is its top minus 130 dp converted to pixels by DisplayUtils.dip2px.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					int[] location = new int[2];
					findViewById(R.id.pub_line).getLocationOnScreen(location);
					int  spacingX = DisplayUtils.dip2px(PubActivity.this, 130);//px
					pw.showAtLocation((View) findViewById(R.id.pub_line), Gravity.NO_GRAVITY,
							location[0], location[1]-spacingX);
				}
			}, 500);

		}
	}
	
	/**
	 * Toggles a leading "R" on the text. The space added to the text makes substring(0,1) safe on
	 * empty input: "" becomes " " and gets "R" inserted, giving "R", while "Rabc" loses its first
	 * character and becomes "abc".
	 */
	class HotOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String hotstr=chat_et.getText().toString()+" ";
			String substring = hotstr.substring(0,1);
			Editable editableText = chat_et.getEditableText();
			if ("R".equals(substring)) {
				editableText.replace(0, 1, "");
			}else {
				editableText.insert(0, "R");
			}
			
		}}
	
	/**
	 * Maps each colour cell to a display colour for the input and to the name sent as ziticolor.
	 * "#FFA500" is sent as "orange" and "#07B7C8" as "blue"; any other id leaves both unchanged.
	 */
	class ColorOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.color_hong:
				chat_et.setTextColor(Color.parseColor("#FF0000"));
				ziticolor="red";
				break;
			case R.id.color_huang:
				chat_et.setTextColor(Color.parseColor("#FFA500"));
				ziticolor="orange";
				break;
			case R.id.color_lv:
				chat_et.setTextColor(Color.parseColor("#07B7C8"));
				ziticolor="blue";
				break;
			case R.id.color_zi:
				chat_et.setTextColor(Color.parseColor("#810281"));
				ziticolor="purple";
				break;

			default:
				break;
			}
			
		}}
	
	/**
	 * 改变颜色
	 *
	 */
	class ColerOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Only an exact "1" opens the picker; null, meaning no reply yet or a failed one, or
			// any other value shows the membership toast.
			if ("1".equals(userVip) ) {
			
			
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.chat_color,null);
			TextView color_hong=(TextView) view.findViewById(R.id.color_hong);
			TextView color_huang=(TextView) view.findViewById(R.id.color_huang);
			TextView color_lv=(TextView) view.findViewById(R.id.color_lv);
			TextView color_zi=(TextView) view.findViewById(R.id.color_zi);

			color_hong.setOnClickListener(new ColorOnClickListener());
			color_huang.setOnClickListener(new ColorOnClickListener());
			color_lv.setOnClickListener(new ColorOnClickListener());
			color_zi.setOnClickListener(new ColorOnClickListener());

			pw = new PopupWindow(view);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			pw.setWidth(LayoutParams.WRAP_CONTENT);
			pw.setOutsideTouchable(true);
			pw.setTouchable(true);
			ColorDrawable dw = new ColorDrawable(0);
			pw.setBackgroundDrawable(dw);
			// Unlike the emoji popup, this one is placed at once, with no delay: at tvComment's
			// left edge and 130 dp, in pixels, above its top.
			int[] location = new int[2];
			tvComment.getLocationOnScreen(location);
			int  spacingX = DisplayUtils.dip2px(PubActivity.this, 130);//px
			pw.showAtLocation(tvComment, Gravity.NO_GRAVITY,
					location[0], location[1]-spacingX);

			}else {
				Toast.makeText(PubActivity.this, "亲，还没开通会员哦！", Toast.LENGTH_SHORT).show();
			}

		}
	}
	
	/**
	 * 点击不同的子项，做不同的操作
	 * 
	 */
	class XzbqOnClickListener implements OnClickListener {
		/**
		 * The key survives between clicks on this instance. A view id that matches no case leaves
		 * the previous key, or null on the first click, and that value is still passed to etText.
		 */
		String key = null;

		@Override
		public void onClick(View v) {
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


			default:
				break;
			}
			// Passes the chosen code, the input field and this activity to TextConvertUtli.etText.
			TextConvertUtli.etText(key, chat_et, PubActivity.this);

		}
	}
	
	/**
	 * Created when the activity is constructed and used only to post the delayed display of the
	 * emoji popup.
	 */
	private Handler mHandler = new Handler();

}
