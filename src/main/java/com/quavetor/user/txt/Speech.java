/*
 * Shows one voice note and plays its audio. onCreate reads the note id and address from the
 * intent, fills in the address and calls initData. initData fetches the note from the notebookinfo
 * endpoint; on a 200 reply it writes the label and the date, builds the audio URL, and only then
 * attaches the play listener to the play button. YybfOnClickListener creates the MediaPlayer on
 * the first tap and toggles play and pause through the shared yybfstart and prepared flags. The
 * title back button and the back key stop playback, and onDestroy releases the player.
 */
package com.quavetor.user.txt;

import com.quavetor.globle.Contants;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Speech extends BaseActivity {
	String address;
	String sxjid;
	ImageView iv_yybf;
	/**
	 * Full audio URL, built as PHOTO_URL plus a slash plus the url field; it is set before the
	 * play listener is attached, so every tap sees it.
	 */
	String yyUrl;
	/**
	 * Requested playback state: 1 after an odd number of taps (play) and 0 after an even number
	 * (pause). It is tracked even before the player is prepared, so onPrepared can start playback
	 * when the last tap asked for it.
	 */
	int yybfstart = 0;
	/**
	 * Created lazily on the first tap of the play button and reused after that; released when the
	 * screen is destroyed.
	 */
	MediaPlayer mPlayer;
	/** The audio has been buffered and can start. */
	boolean prepared = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_txt_yy);

		sxjid = getIntent().getStringExtra("sxjid");
		address = getIntent().getStringExtra("address");

		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setText(address);

		//页面数据
		initData();

		//返回上一个页面
		ImageView title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The player stays null until the first tap on play, so the check avoids touching
				// a player that was never created; releasing it is left to onDestroy.
				if (mPlayer != null) {
					if (mPlayer.isPlaying()) {
						mPlayer.stop();
					}
				}
				finish();
			}
		});

	}

	//返回键点击事件，退出时判断停止播放
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The value 4 equals KeyEvent.KEYCODE_BACK.
		int KEYCODE_BACK = 4;
		if (keyCode == KEYCODE_BACK) {
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			}
		}
		// Returning the superclass result lets the normal back handling close the activity after
		// playback has stopped.
		return super.onKeyDown(keyCode, event);
	}

	public void initData() {

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("id", sxjid);

		// Same endpoint and id parameter as the picture note screen, but here the data fields are
		// locals of the handler.
		client.get(Contants.PHOTO_URL + "/XqUserAPI/notebookinfo", params, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String str = response.toString();
				Log.i("记事本数据返回信息", str + "xoooooooooooooooooooooooooooooooooooooooo");
				switch (statusCode) {
				case 200:

					JSONObject data = null;
					String addtime = null, label = null, url = null;
					// All screen setup sits inside the try, so a missing data, addtime, label or
					// url field stops it there and leaves the later views and the play listener
					// unset.
					try {
						data = response.getJSONObject("data");
						addtime = data.getString("addtime");
						label = data.getString("label");
						url = data.getString("url");
						//设置此转播的标签
						TextView tv_label = (TextView) findViewById(R.id.tv_label);
						tv_label.setText("#" + label);

						iv_yybf = (ImageView) findViewById(R.id.iv_yybf);
						// For url "v.amr" this gives PHOTO_URL/v.amr.
						yyUrl = Contants.PHOTO_URL + "/" + url;

						//点击播放音频
						iv_yybf.setOnClickListener(new YybfOnClickListener());

						//解析日期时间
						TextView tv_date = (TextView) findViewById(R.id.tv_date);
						TextView tv_time = (TextView) findViewById(R.id.tv_time);

						// addtime is cut at fixed offsets of the layout yyyy-MM-dd HH:mm. Month
						// and day pass through parseInt, so "03" shows as 3, while the minute at
						// 14-16 is kept as text, so "05" stays 05.
						if (addtime != null && !"".equals(addtime)) {
							String apm = "上午";
							String mDate = addtime.substring(5, 7);
							int mDateIntger = Integer.parseInt(mDate);

							String dDate = addtime.substring(8, 10);
							int dDateIntger = Integer.parseInt(dDate);

							String hDate = addtime.substring(11, 13);
							int hDateIntger = Integer.parseInt(hDate);
							// Hours from 12 are shown on a 12-hour clock with the afternoon
							// marker. For example, "14" becomes 2 with 下午 and "12" stays 12.
							if (hDateIntger >= 12) {
								hDateIntger = hDateIntger > 12 ? hDateIntger - 12 : hDateIntger;
								apm = "下午";
							}
							String tDate = addtime.substring(14, 16);

							String week = getWeek(addtime);

							tv_date.setText(mDateIntger + "月" + dDateIntger + "日  " + week);
							tv_time.setText(apm + " " + hDateIntger + ":" + tDate);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;

				default:
					break;
				}
			};

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(Speech.this, "网络异常", Toast.LENGTH_SHORT).show();
			};
		});

	}

	//音频播放控制类
	class YybfOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The first tap builds the player and starts asynchronous preparation; the same tap
			// then falls through to the toggle below, which marks play as requested.
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
				try {
					mPlayer.setDataSource(yyUrl);
					// 在后台缓冲，缓冲好时若仍要播放就开始
					mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							prepared = true;
							if (yybfstart == 1) {
								mp.start();
							}
						}
					});
					// The prepared listener is set before prepareAsync so its callback cannot be
					// missed. If setDataSource throws, the exception is only printed, and the
					// player stays non-null and unprepared, so later taps only flip yybfstart.
					mPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//暂停或者开始
			if (yybfstart == 0) {
				if (prepared) {
					mPlayer.start();
				}
				yybfstart = 1;
			} else if (yybfstart == 1) {
				if (prepared) {
					mPlayer.pause();
				}
				yybfstart = 0;
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releasing frees the player's resources, and setting the field to null keeps the back
		// handlers from calling isPlaying on a released player.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	//获取日期对应星期
	private String getWeek(String txtdate) {
		// Parses only the leading yyyy-MM-dd of addtime and falls back to the current moment on a
		// ParseException. The result is 星期 followed by 天 for Sunday or 一 to 六 for Monday to
		// Saturday.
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
