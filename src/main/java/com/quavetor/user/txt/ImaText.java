/*
 * Shows one picture note. onCreate reads the note id and address from the launching intent, fills
 * in the address, collects the four image views in order and calls initData. initData fetches the
 * note by id from the notebookinfo endpoint. On a 200 reply the handler stores the data fields on
 * the activity, then writes the label, description, pictures and a formatted date and time into
 * the layout. getWeek turns the date part of addtime into a weekday name for the date line, and a
 * failed request only shows a toast.
 */
package com.quavetor.user.txt;

import com.quavetor.globle.Contants;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetor.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ImaText extends BaseActivity {
	/**
	 * Filled by the request handler on a 200 reply and null until then; if a JSONException stops
	 * the parsing, the fields read before it keep their values and the rest stay as they were.
	 */
	JSONObject data;
	String addtime, label, url, describe;
	ImageView imageView1, imageView2, imageView3, imageView4;
	/**
	 * Image views in layout order, so the i-th comma-separated path in url is shown in
	 * ivList.get(i); the list has four slots.
	 */
	ArrayList<ImageView> ivList;
	String sxjid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_txt_tw);
		// Read before initData runs, because initData sends it as the id query parameter.
		sxjid = getIntent().getStringExtra("sxjid");
		String address = getIntent().getStringExtra("address");

		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(address);

		//获取图片显示控件
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView4 = (ImageView) findViewById(R.id.imageView4);

		//放入集合
		ivList = new ArrayList<ImageView>();
		ivList.add(imageView1);
		ivList.add(imageView2);
		ivList.add(imageView3);
		ivList.add(imageView4);

		//请求相关 此页面的数据
		initData();

		//返回 上一个页面
		ImageView title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	//得到此页面的数据
	public void initData() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", sxjid);

		// The request goes to PHOTO_URL plus /XqUserAPI/notebookinfo with id set to sxjid; the
		// same PHOTO_URL base also prefixes each picture path below.
		client.get(Contants.PHOTO_URL + "/XqUserAPI/notebookinfo", params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String str = response.toString();
				Log.i("记事本数据返回信息", str + "xoooooooooooooooooooooooooooooooooooooooo");
				// Only status 200 fills the screen; any other success code leaves the layout as it
				// was inflated.
				switch (statusCode) {
				case 200:

					try {
						data = response.getJSONObject("data");
						addtime = data.getString("addtime");
						label = data.getString("label");
						url = data.getString("url");
						describe = data.getString("p_describe");

					} catch (JSONException e) {
						e.printStackTrace();
					}

					//设置此转播的标签
					TextView tv_label = (TextView) findViewById(R.id.tv_label);
					tv_label.setText("#" + label);

					TextView textView4 = (TextView) findViewById(R.id.textView4);
					textView4.setText("" + describe);

					//解析图片
					// A note without pictures may come without url.
					String[] arryurl = url == null ? new String[0] : url.split(",");
					for (int i = 0; i < arryurl.length; i++) {
						// Each path is joined to PHOTO_URL with a slash: for url "a.jpg,b.jpg" the
						// loop loads PHOTO_URL/a.jpg into imageView1 and PHOTO_URL/b.jpg into
						// imageView2, and leaves the other two views untouched.
						String pturl = Contants.PHOTO_URL + "/" + arryurl[i];
						ImageView imageView = ivList.get(i);
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(pturl, imageView);
					}

					//解析日期时间
					TextView tv_date = (TextView) findViewById(R.id.tv_date);
					TextView tv_time = (TextView) findViewById(R.id.tv_time);

					// addtime is cut at fixed offsets, so it must follow the layout yyyy-MM-dd
					// HH:mm: year at 0-4, month at 5-7, day at 8-10, hour at 11-13 and minute at
					// 14-16. Month and day pass through parseInt, so "03" shows as 3.
					if (addtime != null && !"".equals(addtime)) {
						String mYear = addtime.substring(0, 4);
						int mYearIntger = Integer.parseInt(mYear);
						String apm = "上午";
						String mDate = addtime.substring(5, 7);
						int mDateIntger = Integer.parseInt(mDate);

						String dDate = addtime.substring(8, 10);
						int dDateIntger = Integer.parseInt(dDate);

						String hDate = addtime.substring(11, 13);
						int hDateIntger = Integer.parseInt(hDate);
						// Hours from 12 are shown on a 12-hour clock with the afternoon marker.
						// For example, "14" becomes 2 with 下午, "12" stays 12 with 下午 and "09"
						// stays 9 with 上午.
						if (hDateIntger >= 12) {
							hDateIntger = hDateIntger > 12 ? hDateIntger - 12 : hDateIntger;
							apm = "下午";
						}
						// The minute is kept as text rather than parsed, so "05" keeps its leading
						// zero in the time line.
						String tDate = addtime.substring(14, 16);

						// getWeek reads only the leading yyyy-MM-dd of the same string.
						String week = getWeek(addtime);

						tv_date.setText(mDateIntger + "月" + dDateIntger + "日  " + week);
						tv_time.setText(apm + " " + hDateIntger + ":" + tDate);
					}
					break;

				default:
					break;
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failure only shows a toast; the fields and views stay as they were.
				Toast.makeText(ImaText.this, "网络异常", Toast.LENGTH_SHORT).show();
			};
		});
	}

	//获取日期对应星期
	private String getWeek(String txtdate) {
		// SimpleDateFormat.parse reads the leading yyyy-MM-dd and ignores the time that follows
		// it. If parsing fails, the Calendar keeps the current moment, so today's weekday is
		// returned. Calendar.SUNDAY maps to 天, giving 星期天, and Monday through Saturday map to 一
		// through 六.
		String Week = "星期";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(txtdate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		switch (c.get(Calendar.DAY_OF_WEEK)) {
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

		default:
			break;
		}

		return Week;

	}
}
