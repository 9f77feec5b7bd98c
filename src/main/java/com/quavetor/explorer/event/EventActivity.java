/*
 * Shows the signed-in user's list of joined events and lets them ask for refunds. onCreate wires
 * the back button and calls initEventList only when UserUtil.checkUserId passes. initEventList
 * fetches the list with Volley and stores it in the shared data field; when the response code is
 * "1" it attaches DoctorAdapter and the row click listener. Each row's refund label can open
 * RefundActivity for result with request code 56, and onActivityResult reloads the list when a
 * result code of 56 comes back. Tapping a row opens MyEvent for that event.
 */
package com.quavetor.explorer.event;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.EventItme;
import com.quavetor.utils.DateUtils;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.UserUtil;

import java.util.List;

public class EventActivity extends BaseActivity {

	ImageView title_back;
	TextView title_more;
	private ListView lv_event;
	/**
	 * Rows of the current list, replaced by every parsed response and read by position in the
	 * adapter and the item listener. It stays null until the first response arrives, and getCount
	 * treats that as zero rows.
	 */
	List<EventItme.Evented> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_event);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_more = (TextView) findViewById(R.id.title_more);
		lv_event = (ListView) findViewById(R.id.lv_event);
		title_back.setOnClickListener(new BackOnClickListener());
		if (UserUtil.checkUserId(this)) {
			initEventList();
		}
	}

	public void initEventList() {
		// The user id goes into the URL path rather than a query parameter, so it must already be
		// set in XQApplication when this runs.
		String url = Contants.PHOTO_URL + "/XqTansuoAPI/myactivity/userid/"
				+ XQApplication.userid;
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (!StringUtils.isNull(response)) {
							Gson gson = new Gson();
							EventItme eventItme = gson.fromJson(response,
									EventItme.class);
							LogUtils.i("活动数据：" + response);
							// The rows are replaced before the code check. The adapter, the click
							// listener and hiding the progress bar happen only when code is "1",
							// and an empty body changes nothing at all.
							data = eventItme.data;
							if ("1".equals(eventItme.code)) {
								// A new adapter is set on every successful load, including reloads
								// after a refund, so the list redraws from the fresh rows.
								lv_event.setAdapter(new DoctorAdapter());
								lv_event.setOnItemClickListener(new MyEventOnItemClickListener());
								findViewById(R.id.pb_jdt).setVisibility(
										View.GONE);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the progress bar is hidden and a toast is shown,
						// while any rows already loaded stay on screen.
						findViewById(R.id.pb_jdt).setVisibility(View.GONE);
						Toast.makeText(EventActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});

		VolleyUtil.addRequest(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This branch keys on the result code, not the request code, and reloads only when 56 is
		// returned. That is the same number used to start RefundActivity.
		if (resultCode == 56) {
			initEventList();
		}
	}

	class DoctorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data != null && !data.isEmpty() ? data.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so no row view is recycled.
			View event_item = getLayoutInflater().inflate(
					R.layout.explorer_event_itme, null);
			TextView tv_event_title = (TextView) event_item
					.findViewById(R.id.tv_event_title);
			TextView tv_eventtime = (TextView) event_item
					.findViewById(R.id.tv_eventtime);
			TextView tv_event_refund = (TextView) event_item
					.findViewById(R.id.tv_event_refund);
			ImageView iv_event = (ImageView) event_item
					.findViewById(R.id.iv_event);

			String week = "";
			if (data.get(position).date != null) {
				week = DateUtils.getWeek(data.get(position).date);
			}

			// For example, state "2" shows the refund-done label and "1" shows the refund-pending
			// label. Anything else, including null, shows the apply-for-refund label.
			if ("2".equals(data.get(position).state)) {
				tv_event_refund.setText("退款成功");
			} else if ("1".equals(data.get(position).state)) {
				tv_event_refund.setText("申请退款中");
			} else {
				tv_event_refund.setText("申请退款");
			}

			// The row is captured as a final local so the click listener uses this row even after
			// data is replaced.
			final EventItme.Evented evented = data.get(position);
			tv_event_refund.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only state "0" opens the refund screen. Rows in state "1" or "2" ignore the
					// tap, and so does any other state, even though it shows the same label as
					// "0".
					if ("0".equals(evented.state)) {
						Intent intent = new Intent(EventActivity.this, RefundActivity.class);
						intent.putExtra("orderid", evented.orderid);
						startActivityForResult(intent, 56);
					}
				}
			});
			tv_event_title.setText(data.get(position).title);
			tv_eventtime.setText(data.get(position).date + " " + week);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// The row's photo is a path appended to Contants.PHOTO_URL.
			imageLoader.displayImage(Contants.PHOTO_URL + data.get(position).photo,
					iv_event);
			return event_item;
		}

	}

	class MyEventOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(EventActivity.this, MyEvent.class);
			// MyEvent receives the row's activityid under the "eventId" key.
			intent.putExtra("eventId", data.get(position).activityid);
			startActivity(intent);
		}
	}

	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

}
