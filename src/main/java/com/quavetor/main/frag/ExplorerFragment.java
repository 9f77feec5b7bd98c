/*
 * Runs the explorer screen: a three-page pager whose radio buttons and page listener keep the tab
 * icons in step, a pull-to-refresh scroll view, and a bar that plays FM tracks. initFmType fetches
 * the category list, flattens every category's ids into randomList, shuffles it and asks
 * initFMData for the entry at fmIndex. initFMData fetches that track's details, fills the bar and,
 * when qihuan is set, starts playback. The play, previous, next and completion handlers move
 * fmIndex and share the playState, tzstatus and qihuan fields, while the phone listener pauses and
 * resumes around incoming calls. initpager and initMedia must bind the views before any network
 * response arrives, since the responses write to them.
 */
package com.quavetor.main.frag;

import com.quavetor.globle.Contants;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.quavetor.base.BaseFragment;
import com.quavetor.explorer.fm.FmActivity;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.FmComInfo;
import com.quavetor.model.QueImgBaen;
import com.quavetor.utils.ImageUtils;
import com.quavetor.utils.InitIMLUtils;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.Player;
import com.quavetor.view.CircleImageView;
import com.quavetor.view.CustomViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hosts a three-page pager and an FM player bar that walks a shuffled list of FM ids one track at
 * a time; fmIndex is the index into that list.
 */
public class ExplorerFragment extends BaseFragment {
	// 页卡代号
	int currenttab = 0;
	public static Player player = null;
	// 用来存储所有Fragment的页面
	List<Fragment> fragList;
	// 用来存储所有的View的页面
	List<View> viewList;

	// 声明ui控件
	CustomViewPager main_vp;
	RadioButton rbSeek;
	RadioButton rbChat;
	RadioButton rbExplorer;
	private PullToRefreshScrollView sv_explorer;

	ImageView ib_play;

	ImageView fm_last;
	ImageView fm_next;
	TextView tv_sc_fmtitel;
	private SeekBar skbProgress;
	private TextView skb_tv_current;
	private TextView skb_tv_total;

	private TextView tv_hc;
	CircleImageView civ_scfm_tx;
	private MyFragmentStatePagerAdapter vp_adapter;
	public static MediaPlayer mPlayer;
	// ------------声明变量------------
	FmComInfo fmListBaen;

	ImageLoader imageLoader;

	int playState = 0; // 音频播放状态,0:初始状态，1：播放，2：暂停
	/** The pause in state 2 came from a ringing phone, so the idle line resumes it. */
	boolean pausedByCall = false;
	/**
	 * Null until the first successful initFMData response; the play button refuses to act while it
	 * is null or empty.
	 */
	String fmurl = null;
	// 声明变量列表名与头像
	String list_title;
	String list_touxiang;

	// ------------声明集合------------
	// 随机存放列表
	private List<FmRandomBean> randomList;
	// FM是否已经被停止
	int tzstatus = 0;
	int pos = 0;
	int fmIndex = 0;
	/**
	 * Set to 1 (previous) or 2 (next or track completion) before initFMData so its response starts
	 * the new track at once; 0 means the response only shows title, photo and length.
	 */
	int qihuan = 0;

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.frag_explorer, null, false);
		main_vp = (CustomViewPager) view.findViewById(R.id.vp_expl);
		// 顶部导航栏
		rbSeek = (RadioButton) view.findViewById(R.id.rbt_1);
		rbChat = (RadioButton) view.findViewById(R.id.rbt_2);

		rbExplorer = (RadioButton) view.findViewById(R.id.rbt_3);
		sv_explorer = (PullToRefreshScrollView) view.findViewById(R.id.sv_explorer);
		skb_tv_current = (TextView) view.findViewById(R.id.skb_tv_current);
		skb_tv_total = (TextView) view.findViewById(R.id.skb_tv_total);
		tv_hc = (TextView) view.findViewById(R.id.tv_hc);
		// With three pages, a limit of 2 keeps every page alive from whichever page is shown.
		main_vp.setOffscreenPageLimit(2);
		// 给PULL-SC添加下拉刷新事件
		sv_explorer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {// 下拉刷新
				if (vp_adapter != null) {
					// Because getItemPosition returns POSITION_NONE, this makes the pager rebuild
					// all pages on each pull.
					vp_adapter.notifyDataSetChanged();
				}
				// The list is refetched only when empty, as after a failed or empty category
				// response; otherwise the current list and fmIndex stay.
				if (randomList == null || randomList.isEmpty()) {
					initFmType();
				}
				// Ends the refresh spinner after 3 seconds even when no request answers; an
				// initFMData response may end it sooner.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sv_explorer.onRefreshComplete();
					}
				}, 3000);
			}
		});
		sv_explorer.setAlwaysDrawnWithCacheEnabled(false);
		initPullTo();
		// initpager binds the avatar and title views and initMedia binds the player buttons, both
		// before initFmType, whose response calls initFMData and writes to those views; the click
		// listeners below also need ib_play, fm_last and fm_next bound.
		initpager();
		// 主布局一显示默认第一个
		playState = 0;
		main_vp.setCurrentItem(0);
		rbSeek.setBackgroundResource(R.drawable.ts_activity_on);
		imageLoader = ImageLoader.getInstance();

		// 加载FMMediaPlayer
		initMedia();
		// 根据服务器返回的数据填充FM列表
		initFmType();
		ImageView iv_fmlist = (ImageView)view.findViewById(R.id.iv_fmlist);
		iv_fmlist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stops the track and marks it stopped before opening the FM list screen, so
				// returning to this bar requires the play button, which rebuilds the MediaPlayer.
				playState = 0;
				tzstatus = 1;
				ib_play.setImageResource(R.drawable.fm_sy_play);
				player.stop();
				Intent intent = new Intent(getActivity(),FmActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// 播放按钮事件
		ib_play.setOnClickListener(new playOnClickListener());
		// 上一曲
		fm_last.setOnClickListener(new ChangeFmOnClickListener());
		// 下一曲
		fm_next.setOnClickListener(new XChangeFmOnClickListener());

		return view;
	}

	/**
	 * 设置pulltoview
	 */
	private void initPullTo() {
		ILoadingLayout startLabels = sv_explorer.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("每天都是新的一天");// 刷新时
		startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

		ILoadingLayout endLabels = sv_explorer.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉更多...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("每天都是新的一天");// 刷新时
		endLabels.setReleaseLabel("放开刷新...");// 上拉达到一定距离时，显示的提示

		sv_explorer.setBackgroundColor(Color.parseColor("#EEEEEE"));
		// These later calls replace the labels set above for both ends, so the later values are
		// the ones shown.
		sv_explorer.getLoadingLayoutProxy(false, true).setPullLabel("加载更多...");
		sv_explorer.getLoadingLayoutProxy(false, true).setReleaseLabel("心期天·不止于心");
		sv_explorer.getLoadingLayoutProxy(false, true).setRefreshingLabel("做最好的自己");
		sv_explorer.getLoadingLayoutProxy(true, false).setPullLabel("加载...");
		sv_explorer.getLoadingLayoutProxy(true, false).setReleaseLabel("心期天·不止于心");
		sv_explorer.getLoadingLayoutProxy(true, false).setRefreshingLabel("做最好的自己");

	}

	/**
	 * Requests the category list; on success it rebuilds randomList and loads the entry at fmIndex
	 * with qihuan unchanged, so on first load the track is shown but not played.
	 */
	private void initFmType() {
		String url = Contants.PHOTO_URL + "/XqTansuoAPI/fmtypelist";
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Gson gson = new Gson();
					QueImgBaen queImgBaen = gson.fromJson(response, QueImgBaen.class);
					List<QueImgBaen.QuePhotoUrl> dataList = queImgBaen.data;
					// The list is replaced before the null check, so a response without data
					// leaves it empty and the next pull retries.
					randomList = new ArrayList<FmRandomBean>(); // 初始化FM列表 无论是下拉刷新还是初始化都一样
					if (dataList != null) { // 判断网络请求的json是否为空
						int datalist_size = dataList.size(); // 分类的数量
						for (int i = 0; i < datalist_size; i++) {
							List<QueImgBaen.QuePhotoUrl.FmID> fmlist = dataList.get(i).fmidlist; // 各个分类中的fmid列表
							if (fmlist != null) {
								int fmSize = fmlist.size();
								for (int j = 0; j < fmSize; j++) {
									// Example: categories A with ids 1, 2, 3 and B with ids 4, 5
									// give five entries, each remembering its own category id.
									randomList.add(new FmRandomBean(fmlist.get(j).id, dataList.get(i).id));
								}
							}
						}
						// The shuffle mixes tracks across categories. fmIndex is not reset, so if a
						// new list is shorter than the old fmIndex, initFMData can go out of range.
						Collections.shuffle(randomList);
						initFMData(fmIndex);
					} else {
						Toast.makeText(activity, "初始化FM异常,请重试", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any failure in parsing or walking the response, such as a null body, shows
					// the same toast as a network error.
					Toast.makeText(activity, "初始化FM异常,请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(activity, "初始化FM异常,请重试", Toast.LENGTH_SHORT).show();
			}
		});
		VolleyUtil.addRequest(request);
	}

	/**
	 * The three pages are created once here and held in fragList; the adapter hands out these same
	 * instances.
	 */
	public void initpager() {
		// 创建Fragment并且给ViewPager设置适配器
		// 创建集合
		fragList = new ArrayList<Fragment>();
		ExpFragment1 one = new ExpFragment1();
		ExpFragment2 two = new ExpFragment2();
		ExpFragment3 main = new ExpFragment3();
		// 向集合添加数据
		fragList.add(one);
		fragList.add(two);
		fragList.add(main);
		// FragmentManager
		FragmentManager fm = getChildFragmentManager();
		// 数据适配器
		vp_adapter = new MyFragmentStatePagerAdapter(fm);
		// 设置适配器
		main_vp.setAdapter(vp_adapter);
		// 为ViewPager设置page改变事件
		main_vp.setOnPageChangeListener(new MyOnPageChangeListener());

		// 为RadioButton添加监听
		rbSeek.setOnClickListener(new CdOnClickListener());
		rbChat.setOnClickListener(new CdOnClickListener());
		rbExplorer.setOnClickListener(new CdOnClickListener());
		// 媒体播放头像与标题
		civ_scfm_tx = (CircleImageView) view.findViewById(R.id.iv_scfm_tx);
		tv_sc_fmtitel = (TextView) view.findViewById(R.id.tv_sc_fmtitel);
	}

	public void initMedia() {
		ib_play = (ImageView) view.findViewById(R.id.ib_play);
		fm_last = (ImageView) view.findViewById(R.id.fm_last);
		fm_next = (ImageView) view.findViewById(R.id.fm_next);

		skbProgress = (SeekBar) view.findViewById(R.id.skbProgress);
		// 进度条disable
		skbProgress.setEnabled(false);
		// Listens for call state changes so MyPhoneListener can pause on ringing and resume on
		// idle.
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(new MyPhoneListener(), PhoneStateListener.LISTEN_CALL_STATE);
		// 自动播放下一曲
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// On the last entry it wraps to index 0; otherwise it steps forward. Example: with
				// 5 entries, index 4 goes to 0 and index 2 goes to 3.
				if (randomList != null && randomList.size() != 0) {
					if (fmIndex == randomList.size() - 1) {
						// 播完最后一首后回到列表开头
						fmIndex = 0;
						// Pausing here and setting qihuan to 2 makes the initFMData response start
						// the next track; playState is set to 1 ahead of that response.
						player.pause();
						playState = 1;
						qihuan = 2; //自动下一曲
						initFMData(fmIndex);
					} else if (fmIndex < (randomList.size() - 1)) {
						fmIndex++;
						player.pause();
						playState = 1;
						qihuan = 2; 
						initFMData(fmIndex);
					}
				} else {
					Toast.makeText(activity, "歌曲正在加载", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Player drives the seek bar and both time labels from mPlayer; the seek bar stays
		// disabled for the user.
		player = new Player(skbProgress, skb_tv_current, skb_tv_total, mPlayer);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
	}

	/**
	 * index must lie within randomList; the request carries the entry's category id and FM id.
	 */
	private void initFMData(int index) {
		String url = Contants.PHOTO_URL + "/XqTansuoAPI/fmtxiangqing?fenleiid=" + randomList.get(index).fenleiid + "&fmid="
				+ randomList.get(index).fmid;
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Either outcome ends any pull-to-refresh still showing.
				sv_explorer.onRefreshComplete(); // 取消刷新状态
				Gson gson = new Gson();
				FmComInfo fmInfoBaen;
				try {
					fmInfoBaen = gson.fromJson(response, FmComInfo.class);
				} catch (JsonSyntaxException e) {
					return;
				}
				// An error answer has no track: the bar keeps the one it shows.
				if (fmInfoBaen == null || fmInfoBaen.getData() == null || fmInfoBaen.getData().getList() == null) {
					return;
				}
				fmListBaen = fmInfoBaen;
				// The server returns a path, so the base URL is prepended to form the address
				// handed to Player.
				fmurl = Contants.PHOTO_URL + fmInfoBaen.getData().getList().getFmurl();
				// 标题
				list_title = fmInfoBaen.getData().getList().getTitle();
				// 头像
				list_touxiang = fmListBaen.getData().getList().getPhoto();

				// 切换上一曲或下一曲时直接开始播放
				if (qihuan == 1 || qihuan == 2) {
					playState = 1;
					// 播放状态为开始
					ib_play.setImageResource(R.drawable.fm_sy_stop);
					qihuan = 0;
					// fmurl is the address just built, so a previous or next tap plays the newly
					// fetched track rather than the old one.
					player.playUrl(fmurl);
				}

				// 画头像
				String photourl = Contants.PHOTO_URL + list_touxiang;
				DisplayImageOptions options = InitIMLUtils.getOptions()
						.showImageOnLoading(R.drawable.ic_icon_user_default).build();
				imageLoader.displayImage(photourl, civ_scfm_tx, options);
				tv_sc_fmtitel.setText(list_title);
				// The total comes from the server's length text, not from the media player; the
				// current time restarts at 00:00 for every loaded track.
				skb_tv_total.setText(fmListBaen.getData().getMp3length());
				skb_tv_current.setText("00:00");// 从0秒开始
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				sv_explorer.onRefreshComplete(); // 取消刷新状态
			}
		});
		VolleyUtil.addRequest(request);
	}

	/**
	 * 为了解决来电停止播放
	 * 
	 * 
	 */
	private final class MyPhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (player != null && player.mediaPlayer != null) {
					// Resume only what the ringing paused, so a track the user paused does not
					// start on its own.
					if (playState == 2 && pausedByCall) {
						player.play();
						playState = 1;
					}
				}
				// Cleared on every idle, so only a pause made during the ringing that just ended
				// can trigger a resume.
				pausedByCall = false;
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// Only a playing track is paused; a paused or never-started track is left alone
				// and pausedByCall stays false.
				if (player != null && player.mediaPlayer != null) {
					if (playState == 1) {
						player.pause();
						playState = 2;
						pausedByCall = true;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 下一曲
	 * 
	 */
	class XChangeFmOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (randomList != null && randomList.size() != 0) {
				// After the list button stopped playback, the play button must be pressed first,
				// since it rebuilds the MediaPlayer.
				if (tzstatus == 1) {
					Toast.makeText(getActivity(), "请点击播放哟", Toast.LENGTH_SHORT).show();
				} else {
					// Unlike track completion, the next button does not wrap: on the last entry it
					// only shows a toast.
					if (fmIndex == (randomList.size() - 1)) {
						Toast.makeText(getActivity(), "没有下一曲", Toast.LENGTH_SHORT).show();
					} else if (fmIndex < randomList.size() - 1) {
						fmIndex++;
						player.pause();
						playState = 1;
						// The new track starts when the initFMData response arrives; playState is
						// set to 1 ahead of that.
						qihuan = 2; // 1:上一曲 2:下一曲
						initFMData(fmIndex);
					}
				}
			} else {
				Toast.makeText(activity, "正在获取FM列表", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 上一曲
	 * 
	 */
	class ChangeFmOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (randomList != null && randomList.size() != 0) {
				if (tzstatus == 1) {
					Toast.makeText(activity, "请点击播放哟", Toast.LENGTH_SHORT).show();
				} else {
					// At index 0 there is no previous entry and no wrap to the end.
					if (fmIndex == 0) {
						Toast.makeText(activity, "没有上一曲", Toast.LENGTH_SHORT).show();
					} else if (fmIndex > 0) {
						fmIndex = fmIndex - 1;
						player.pause();
						playState = 1;
						qihuan = 1; // 1:上一曲 2:下一曲
						initFMData(fmIndex);
					}
				}
			} else {
				Toast.makeText(activity, "正在获取FM列表", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Converts the bar position to milliseconds of the track. Example: a 200000 ms track
			// with progress 50 of max 100 gives 200000 * 50 / 100 = 100000; multiplying first
			// keeps integer precision.
			this.progress = player.mediaPlayer.getDuration() * progress / seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// seekTo()的参数是相对与影片时间的数字，而不是与seekBar.getMax()相对的数字
			player.mediaPlayer.seekTo(progress);
		}
	}

	/**
	 * 音频按钮事件
	 * 
	 * 
	 */
	class playOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Until a track's details have loaded, fmurl is null and the button only shows a
			// toast.
			if (fmurl != null && !"".equals(fmurl)) {
				Log.i("ExplorerFragmentr", "" + fmurl);
				// Coming back from the stopped state rebuilds the MediaPlayer and sets state 0, so
				// the branch below loads the track again with playUrl().
				if (tzstatus == 1) { // 1是已经停止
					tzstatus = 0; // 代表已经开启
					playState = 0;
					initMedia();
				}
				// State 0 loads and starts the URL; state 1 pauses into 2; state 2 resumes into 1,
				// so repeated taps toggle between pause and play without reloading.
				if (playState == 0) {
					ib_play.setImageResource(R.drawable.fm_sy_stop);
					// 播放为1
					playState = 1;
					player.playUrl(fmurl); // 开始
					LogUtils.i("FmContent" + playState + "开始了");
				} else if (playState == 1) {
					ib_play.setImageResource(R.drawable.fm_sy_play);
					// 暂停为2
					playState = 2;
					player.pause();

					LogUtils.i("FmContent" + playState + "暂停了");
				} else if (playState == 2) {
					ib_play.setImageResource(R.drawable.fm_sy_stop);
					playState = 1;
					player.play();
					LogUtils.i("FmContent" + playState + "继续了");
				}
			} else {
				Toast.makeText(getActivity(), "网络异常，暂无数据", Toast.LENGTH_SHORT).show();
			}

		}
	}

	// 顶部导航点击事件
	class CdOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Tabs switch pages without animation; MyOnPageChangeListener then updates the tab
			// icons.
			switch (v.getId()) {
			case R.id.rbt_1:
				main_vp.setCurrentItem(0, false);
				break;
			case R.id.rbt_2:
				main_vp.setCurrentItem(1, false);
				break;
			case R.id.rbt_3:
				main_vp.setCurrentItem(2, false);
				break;
			}
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int i) {
			switch (i) {
			case 0:
				ImageUtils.showImg(activity, rbSeek, R.drawable.ts_activity_on);
				ImageUtils.showImg(activity, rbChat, R.drawable.ts_test);
				ImageUtils.showImg(activity, rbExplorer, R.drawable.ts_express);
				break;
			case 1:
				ImageUtils.showImg(activity, rbSeek, R.drawable.ts_activity);
				ImageUtils.showImg(activity, rbChat, R.drawable.ts_test_on);
				ImageUtils.showImg(activity, rbExplorer, R.drawable.ts_express);
				break;
			case 2:
				ImageUtils.showImg(activity, rbSeek, R.drawable.ts_activity);
				ImageUtils.showImg(activity, rbChat, R.drawable.ts_test);
				ImageUtils.showImg(activity, rbExplorer, R.drawable.ts_express_on);
				break;
			}

		}

	}

	class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
		// 构造适配器，传FragmentManager
		public MyFragmentStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// 根据位置得到创建的fragment
		@Override
		public Fragment getItem(int arg0) {
			return fragList.get(arg0);
		}

		@Override
		public int getCount() {
			return fragList.size();
		}

		/*
		 * 返回POSITION_NONE，刷新时重新创建页面
		 * 
		 * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);

			int currentItem = main_vp.getChildCount();

			if (currenttab != currentItem) {
				currenttab = currentItem;
			}
		}
	}
}
