/*
 * Plays the FM programmes of one category, named by fenleiid, whose ids arrive as a list in the
 * intent bundle. current indexes that list. play wraps an index into range, and load fetches that
 * programme's details, fills host, stones, play count, picture and comments, and, when asked,
 * starts its audio through Player. A finished track, or the next and previous buttons, step the
 * index by one. Posting a comment or giving stones goes through send, which on success reloads the
 * same programme without restarting playback.
 */
package com.quavetor.explorer.fm;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.Contants;
import com.quavetor.globle.XQApplication;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.FmInfoBaen;
import com.quavetor.utils.Player;
import com.quavetor.utils.UserUtil;

/**
 * 一个FM分类的节目：依次播放，上一曲、下一曲，显示主播、播放数、石头币和评论，发表评论，给主播送石头币
 */
public class FmContent extends BaseActivity {
	private String fenleiid;
	/**
	 * Programme ids in play order; an empty list leaves the screen without loading anything.
	 */
	private List<String> fmids;
	/**
	 * Set only by play, which keeps it between 0 and size minus one.
	 */
	private int current;
	/**
	 * Details of the last programme loaded; null until the first successful load, which the stone
	 * button checks.
	 */
	private FmInfoBaen.Data data;
	/**
	 * Comments shown by ReplyAdapter, replaced on each successful load.
	 */
	private final List<FmInfoBaen.Data.Reply> replies = new ArrayList<FmInfoBaen.Data.Reply>();
	private BaseAdapter adapter;
	private Player player;
	private ImageView ib_play, iv_scfm_zxs;
	private TextView tv_sc_fm_name, tv_sc_fm_name2, tv_sc_fm_stonenum, tv_sc_fm_tz;
	private EditText et_fm_comm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_fm_content);
		fenleiid = getIntent().getStringExtra("fenleiid");
		fmids = getIntent().getBundleExtra("bundle").getStringArrayList("xqfmidlist");
		ib_play = (ImageView) findViewById(R.id.ib_play);
		iv_scfm_zxs = (ImageView) findViewById(R.id.iv_scfm_zxs);
		tv_sc_fm_name = (TextView) findViewById(R.id.tv_sc_fm_name);
		tv_sc_fm_name2 = (TextView) findViewById(R.id.tv_sc_fm_name2);
		tv_sc_fm_stonenum = (TextView) findViewById(R.id.tv_sc_fm_stonenum);
		tv_sc_fm_tz = (TextView) findViewById(R.id.tv_sc_fm_tz);
		et_fm_comm = (EditText) findViewById(R.id.et_fm_comm);
		ListView fm_comm_lv = (ListView) findViewById(R.id.fm_comm_lv);
		adapter = new ReplyAdapter();
		fm_comm_lv.setAdapter(adapter);
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Through the wrap in play, the last programme is followed by the first.
				play(current + 1);
			}
		});
		player = new Player((SeekBar) findViewById(R.id.skbProgress), (TextView) findViewById(R.id.skb_tv_current),
				(TextView) findViewById(R.id.skb_tv_total), mediaPlayer);
		findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ib_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between pause and resume and switches the icon to match the new state.
				if (player.mediaPlayer.isPlaying()) {
					player.pause();
					ib_play.setImageResource(R.drawable.fm_sy_play);
				} else {
					player.play();
					ib_play.setImageResource(R.drawable.fm_sy_stop);
				}
			}
		});
		findViewById(R.id.fm_last).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// From the first programme this wraps to the last.
				play(current - 1);
			}
		});
		findViewById(R.id.fm_next).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				play(current + 1);
			}
		});
		findViewById(R.id.fm_comm_send).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et_fm_comm.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					Toast.makeText(FmContent.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
				} else if (UserUtil.checkUserId(FmContent.this)) {
					RequestParams params = new RequestParams();
					params.put("userid", XQApplication.userid);
					params.put("fmid", fmids.get(current));
					params.put("content", content);
					send(Contants.FM_COMM_SEND, params);
				}
			}
		});
		findViewById(R.id.bt_songbi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs loaded data, because the stone dialog reads the host's conid from it.
				if (data != null && UserUtil.checkUserId(FmContent.this)) {
					showSongbi();
				}
			}
		});
		// play takes a remainder by the list size, so an empty list must not reach it.
		if (fmids.isEmpty()) {
			Toast.makeText(this, "本类暂无FM", Toast.LENGTH_SHORT).show();
		} else {
			play(0);
		}
	}

	/** 播放第index个节目（首尾循环） */
	private void play(int index) {
		// Adding the size before the remainder makes a step back from 0 wrap to the end. With 5
		// programmes, index -1 gives (-1+5)%5 = 4 and index 5 gives 10%5 = 0.
		current = (index + fmids.size()) % fmids.size();
		// Always loads with start true, so changing programme starts its audio.
		load(true);
	}

	private void load(final boolean start) {
		String url = Contants.FM_CONTEN + "?fenleiid=" + fenleiid + "&fmid=" + fmids.get(current);
		VolleyUtil.addRequest(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				FmInfoBaen bean = new Gson().fromJson(response, FmInfoBaen.class);
				// A reply without data or data.list is reported and leaves the previous
				// programme's details on screen.
				if (bean == null || bean.data == null || bean.data.list == null) {
					Toast.makeText(FmContent.this, "数据异常", Toast.LENGTH_SHORT).show();
					return;
				}
				data = bean.data;
				tv_sc_fm_name.setText(data.list.title);
				tv_sc_fm_name2.setText(data.list.name);
				tv_sc_fm_stonenum.setText(data.list.stonenum);
				tv_sc_fm_tz.setText(data.list.playnum + "次播放");
				imageLoader.displayImage(Contants.PHOTO_URL + data.list.photo, iv_scfm_zxs, options);
				// Cleared before refilling, so a programme without a replylist shows no comments
				// rather than the old ones.
				replies.clear();
				if (data.replylist != null) {
					replies.addAll(data.replylist);
				}
				adapter.notifyDataSetChanged();
				// With start false, after a comment or gift, only text and comments refresh and
				// the playing audio is left alone.
				if (start) {
					ib_play.setImageResource(R.drawable.fm_sy_stop);
					// The audio path is joined to PHOTO_URL the same way as the images.
					player.playUrl(Contants.PHOTO_URL + data.list.fmurl);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(FmContent.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		}));
	}

	/** 发表评论或送石头币，成功后刷新节目信息 */
	private void send(String url, RequestParams params) {
		waitDialog.show();
		new AsyncHttpClient().get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, JSONObject json) {
				waitDialog.dismiss();
				// The server's msg is shown whether or not the call worked; code 1 marks success.
				Toast.makeText(FmContent.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
				if ("1".equals(json.optString("code"))) {
					// The comment box is cleared after a successful gift as well as after a
					// comment.
					et_fm_comm.setText("");
					// Reloads with start false, so the new comment or stone count appears without
					// restarting the track.
					load(false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				waitDialog.dismiss();
				Toast.makeText(FmContent.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showSongbi() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(R.layout.explorer_fm_songbi);
		final EditText et_count = (EditText) dialog.findViewById(R.id.et_count);
		dialog.findViewById(R.id.bt_sbqx).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String count = et_count.getText().toString().trim();
				// Accepts only positive whole numbers without a leading zero: 5 and 120 pass,
				// while 0, 05, -3 and 1.5 are rejected.
				if (!count.matches("[1-9]\\d*")) {
					Toast.makeText(FmContent.this, "请输入石头币数量", Toast.LENGTH_SHORT).show();
					return;
				}
				dialog.dismiss();
				RequestParams params = new RequestParams();
				params.put("userid", XQApplication.userid);
				// conid comes from the last loaded programme, fmid from the current index.
				params.put("conid", data.list.conid);
				params.put("fmid", fmids.get(current));
				params.put("stonenum", count);
				send(Contants.FM_SB, params);
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		player.pause();
		// After release this MediaPlayer must not be used again.
		player.mediaPlayer.release();
		super.onDestroy();
	}

	class ReplyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every row uses one layout, so any recycled view fits.
			View view = convertView != null ? convertView : View.inflate(FmContent.this,
					R.layout.explorer_fm_comment_itme, null);
			FmInfoBaen.Data.Reply reply = replies.get(position);
			((TextView) view.findViewById(R.id.tv_name)).setText(reply.name);
			((TextView) view.findViewById(R.id.tv_content)).setText(reply.content);
			((TextView) view.findViewById(R.id.tv_comm_addtime)).setText(reply.addtime);
			// The member badge shows only when huiyuan is exactly the string 1; any other value
			// hides it, which also resets recycled rows.
			view.findViewById(R.id.iv_comm_huiyuan).setVisibility("1".equals(reply.huiyuan) ? View.VISIBLE : View.GONE);
			imageLoader.displayImage(Contants.PHOTO_URL + reply.photo, (ImageView) view.findViewById(R.id.iv_comm_rt),
					options);
			return view;
		}
	}
}
