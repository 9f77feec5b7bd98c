/*
 * Shows the signed-in user's notebook entries as a list loaded from the server, opens an entry's
 * detail screen on tap, and deletes an entry after a long-press confirmation. onCreate wires the
 * views and calls txtData, whose asynchronous GET parses the JSON with Gson into mdata. MyAdapter,
 * both item listeners and delText all index into that shared mdata list. The adapter is attached
 * only after a load returns a non-empty list, because getCount reads mdata.size(). Both the back
 * key and the title back arrow start MainActivity.
 */
package com.quavetor.user.txt;

import com.quavetor.globle.Contants;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.main.MainActivity;
import com.quavetor.model.TxtBean;
import com.quavetor.model.TxtBean.TxtData;
import com.quavetor.user.essayist.EssayistActivity;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.UserUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TxtActivity extends BaseActivity {

	private LinearLayout emptyView;
	ImageView title_back;
	ListView lv_text;
	private MyAdapter texAdapter;
	private TextView tv_start_recod, user_tv_essayist;
	/**
	 * Shared entry list, null until the first successful load; rows are addressed by list position
	 * everywhere.
	 */
	List<TxtBean.TxtData> mdata;
	private TxtBean txtBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_txt);
		title_back = (ImageView) findViewById(R.id.title_back);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		tv_start_recod = (TextView) findViewById(R.id.tv_start_recod);
		user_tv_essayist = (TextView) findViewById(R.id.user_tv_essayist);
		lv_text = (ListView) findViewById(R.id.lv_text);

		user_tv_essayist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(TxtActivity.this,
						EssayistActivity.class);
				startActivity(intent);
				// Finishing removes this list from the back stack, so leaving the essayist screen
				// does not return here.
				finish();
			}
		});
		title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
                          // Unlike the essayist link, this does not call finish, so this activity
                          // stays on the back stack.
                          Intent intent=new Intent(TxtActivity.this,MainActivity.class);
                          startActivity(intent);

			}
		});
		// The adapter must exist before txtData, because the response callback attaches texAdapter
		// to the list.
		texAdapter = new MyAdapter();
		txtData();
		lv_text = (ListView) findViewById(R.id.lv_text);
		lv_text.setOnItemLongClickListener(new DelTextClickListener());
		lv_text.setOnItemClickListener(new MyOnItemClickListener());

		String loadTime = "2013-8-12 18:18:18";
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
		try {
			dateFormat.parse(loadTime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Only reached after txtData has set a non-empty mdata, since the adapter is attached
			// only in that case.
			return mdata.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.user_txt_itme,
					null);
			TxtData data = mdata.get(position);
			ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
			TextView tv_yy_twtime = (TextView) view
					.findViewById(R.id.tv_yy_twtime);
			TextView tv_yy_content = (TextView) view
					.findViewById(R.id.tv_yy_content);
			TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_adr = (TextView) view.findViewById(R.id.tv_adr);
			ImageView iv_sy = (ImageView) view.findViewById(R.id.iv_sy);

			String type = data.type;

			tv_adr.setText(data.address);
			// Type "1" rows put the description on the top line, the label with a leading "#"
			// below it, and show the iv_sy icon. Type "2" rows swap those two lines and use a
			// different icon. Any other type keeps the layout's defaults and only logs.
			if ("1".equals(type)) {
				iv_type.setImageDrawable(getResources().getDrawable(
						R.drawable.text_tape));
				tv_yy_twtime.setText(data.p_describe);
				tv_yy_content.setText("#" + data.label);
				iv_sy.setVisibility(View.VISIBLE);
			} else if ("2".equals(type)) {

				tv_yy_twtime.setText("#" + data.label);
				tv_yy_content.setText(data.p_describe);
				iv_type.setImageDrawable(getResources().getDrawable(
						R.drawable.textw));
			} else {
				Log.i("记事本", "语音和图片类型区别的type没有返回");
			}
			String addtime = data.addtime;
			if (addtime != null && !"".equals(addtime)) {
				String apm = "上午";
				// Fixed offsets expect a "yyyy-MM-dd HH:mm" prefix. For example, "2015-03-07
				// 14:05:00" gives month 3, day 7, hour 14 and minute "05", so the row shows "3月7日
				// 星期六" and "下午 2:05".
				String mDate = addtime.substring(5, 7);
				int mDate1 = Integer.parseInt(mDate);

				String dDate = addtime.substring(8, 10);
				int dDate1 = Integer.parseInt(dDate);

				String hDate = addtime.substring(11, 13);
				int hDate1 = Integer.parseInt(hDate);
				if (hDate1 >= 12) {
					// Hour 12 stays 12 and hours 13 to 23 become 1 to 11, all marked 下午; hour 0
					// stays 0 with 上午.
					hDate1 = hDate1 > 12 ? hDate1 - 12 : hDate1;
					apm = "下午";
				}
				String tDate = addtime.substring(14, 16);
				String week = getWeek(addtime);
				tv_date.setText(mDate1 + "月" + dDate1 + "日  " + week);
				tv_time.setText(apm + " " + hDate1 + ":" + tDate);
			}
			return view;
		}

	}

	/*
	 * 删除记事本条目
	 */
	private void delText(final int position) {
		// Sends the id of the row at this position and, on success, removes that same position
		// from mdata.
		LogUtils.i("当前：" + position);
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("id", mdata.get(position).id);

		client.get(Contants.PHOTO_URL + "/XqUserAPI/notebookdel", params,
				new JsonHttpResponseHandler() {

					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						String str = response.toString();
						LogUtils.i("删除记事本：" + str);
						if (statusCode == 200) {
							try {
								LogUtils.i("进入删除");
								// The local row is removed only after the server answers with
								// status 200, so a failed request leaves the list unchanged.
								mdata.remove(position);
								// When the last row is gone, the list is hidden in favour of the
								// empty view, and no toast is shown. Its start button then
								// finishes this activity and opens EssayistActivity.
								if (mdata != null && !mdata.isEmpty()) {
									LogUtils.e(mdata.toString());
									texAdapter.notifyDataSetChanged();
									Toast.makeText(TxtActivity.this,
											"删除成功", Toast.LENGTH_SHORT).show();
								} else {
									emptyView.setVisibility(View.VISIBLE);
									lv_text.setVisibility(View.GONE);
									tv_start_recod
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													finish();
													Intent intent = new Intent(
															TxtActivity.this,
															EssayistActivity.class);
													startActivity(intent);
												}
											});
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// Failure only shows a toast; mdata and the list stay as they were.
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable throwable) {
						Toast.makeText(TxtActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();

					}

				});
	};

	/*
	 * 加载记事本列表
	 */

	public void txtData() {

		// Without a valid user id, nothing is requested and the views keep their layout state.
		if (UserUtil.checkUserId(this)) {
			// The wait dialog is dismissed in both the success and failure callbacks.
			waitDialog.show();
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("userid", XQApplication.userid);

			client.get(Contants.PHOTO_URL + "/XqUserAPI/notebooklist", params,
					new JsonHttpResponseHandler() {

						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							waitDialog.dismiss();
							super.onSuccess(statusCode, headers, response);
							String str = response.toString();
							LogUtils.i("记事本数据：" + str);
							if (statusCode == 200) {
								Gson gson = new Gson();
								// The whole response body is mapped onto TxtBean, and its data
								// field becomes the shared mdata list.
								txtBean = gson.fromJson(str, TxtBean.class);
								mdata = txtBean.data;
								try {
									// An empty or missing data list shows the empty view instead
									// of attaching the adapter.
									if (mdata != null && !mdata.isEmpty()) {
										emptyView.setVisibility(View.GONE);
										lv_text.setVisibility(View.VISIBLE);
										lv_text.setAdapter(texAdapter);
									} else {
										emptyView.setVisibility(View.VISIBLE);
										lv_text.setVisibility(View.GONE);
										tv_start_recod
												.setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View v) {
														finish();
														Intent intent = new Intent(
																TxtActivity.this,
																EssayistActivity.class);
														startActivity(intent);
													}
												});
									}

								} catch (Exception e) {
									Toast.makeText(TxtActivity.this,
											"网络异常", Toast.LENGTH_SHORT).show();
								}
							}
						}

						// The failure callback dismisses the dialog and toasts, leaving any
						// previously loaded list in place.
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable throwable) {
							waitDialog.dismiss();
							Toast.makeText(TxtActivity.this, "网络异常",
									Toast.LENGTH_SHORT).show();

						}

					});
		}

	}

	class DelTextClickListener implements OnItemLongClickListener {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// show() is called first so the dialog's window already exists; setting the custom
			// layout afterwards replaces the default content.
			final AlertDialog mdialog = new AlertDialog.Builder(TxtActivity.this)
					.create();
			mdialog.show();
			mdialog.getWindow().setContentView(R.layout.dialog_del);

			mdialog.getWindow().findViewById(R.id.tv_dialog_cancle)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							LogUtils.i("取消");
							if (mdialog != null && mdialog.isShowing()) {

								mdialog.dismiss();
							}
						}
					});

			// Confirming dismisses the dialog, then deletes the row at the position captured from
			// the long press.
			mdialog.getWindow().findViewById(R.id.tv_dialog_commit)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mdialog != null && mdialog.isShowing()) {
								mdialog.dismiss();
								delText(position);
							}

						}
					});

			// Returning true consumes the long press, so the item click listener does not also
			// open the entry.
			return true;
		}

	}

	class MyOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			TxtData data = mdata.get(position);
			String sxjid = data.id;
			String type = data.type;
			// Concatenating with "" turns a null address into the text "null" before it is passed
			// on.
			String address = data.address + "";
			Log.i("TxtActivity", sxjid + "");
			// The type picks the detail screen: "1" opens Speech and "2" opens ImaText, each with
			// the entry id and address. Other types only log.
			if ("1".equals(type)) {
				Intent intent = new Intent(TxtActivity.this, Speech.class);
				intent.putExtra("sxjid", sxjid);
				intent.putExtra("address", address);
				startActivity(intent);
			} else if ("2".equals(type)) {
				Intent intent = new Intent(TxtActivity.this, ImaText.class);
				intent.putExtra("sxjid", sxjid);
				intent.putExtra("address", address);
				startActivity(intent);
			} else {
				Log.i("TxtActivity", "随心记ID错误，可能无id" + sxjid);
			}
		}
	}

	/**
	 * Maps the date in the string to a label such as "星期一", with Sunday as "星期天".
	 */
	private String getWeek(String txtdate) {
		String Week = "星期";
		// The pattern covers only the date part; any trailing time in the string is ignored by
		// parse.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(txtdate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int wek = c.get(Calendar.DAY_OF_WEEK);
		switch (wek) {
		case Calendar.SUNDAY:
			Week += "天";
			break;
		case Calendar.MONDAY:
			Week += "一";
			break;
		case Calendar.TUESDAY:
			Week += "二";
			break;
		case Calendar.WEDNESDAY:
			Week += "三";
			break;
		case Calendar.THURSDAY:
			Week += "四";
			break;
		case Calendar.FRIDAY:
			Week += "五";
			break;
		case Calendar.SATURDAY:
			Week += "六";
			break;
		}
		return Week;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(TxtActivity.this,MainActivity.class);
			startActivity(intent);
		}
		// super still receives the key after MainActivity is started, so the default back handling
		// also runs.
		return super.onKeyDown(keyCode, event);
	}

}
