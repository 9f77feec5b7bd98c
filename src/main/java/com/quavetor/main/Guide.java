/*
 * Shows a splash background, starts an update check, then uses the "guideStatus" preference to
 * choose between two paths. When the key is missing or "0", the three guide fragments are built
 * and paged, and the key is set to "1" at once. On every later launch, a worker thread waits one
 * second, then opens MainActivity and finishes this screen.
 */
package com.quavetor.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.brimeno.quavetor.R;

import com.umeng.update.UmengUpdateAgent;
import com.quavetor.activity.BaseActivity;
import com.quavetor.main.frag.GuideFragment1;
import com.quavetor.main.frag.GuideFragment2;
import com.quavetor.main.frag.GuideFragment3;
import com.quavetor.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
@SuppressLint("NewApi")
public class Guide extends BaseActivity {
	/**
	 * Assigned in every onCreate.
	 */
	public static Guide guideActivity; // 类的实列
	public static int gdMarking = 0;
	SharedPreferences guidesp;
	ViewPager guide;
	List<Fragment> fragList;
	/**
	 * The adapter's finishUpdate keeps this equal to the pager's child count; -1 means no update
	 * has run yet.
	 */
	int currenttab = -1;
	private LinearLayout ll_bg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guidepager);
		ll_bg= (LinearLayout) findViewById(R.id.ll_bg);
		ImageUtils.showImg(this, ll_bg, R.drawable.qdym);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateCheckConfig(false);  

		gdMarking = 0;
		guideActivity = this;
		guidesp = getSharedPreferences("guidesp", MODE_PRIVATE);
		// A missing key defaults to "0", so a fresh install counts as a first run.
		String guideStatus = guidesp.getString("guideStatus", "0");
		if ("0".equals(guideStatus)) {
			// Must run before the adapter is set, because getItem and getCount read fragList.
			initData();
			guide = (ViewPager) findViewById(R.id.guide);
			guide.setAdapter(new MyFragmentStatePagerAdapter(
					getSupportFragmentManager()));
			// The flag is committed as soon as the pager is shown, so the guide appears once even
			// if the user leaves before the last page.
			guidesp.edit().putString("guideStatus", "1").commit();

		} else {
			// Sleeping on a worker thread keeps the UI thread free; startActivity and finish are
			// then called from that worker thread.
			new Thread(new Runnable() { // 延迟1秒运行
						public void run() {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Intent intent = new Intent(Guide.this,
									MainActivity.class);
							startActivity(intent);
							finish();
						}
					}).start();

		}

	}

	public void initData() {
		fragList = new ArrayList<Fragment>();
		fragList.add(new GuideFragment1());
		fragList.add(new GuideFragment2());
		fragList.add(new GuideFragment3());

	}

	/**
	 * 主Frag填充器
	 */
	class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
		public MyFragmentStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragList.get(position);
		}

		@Override
		public int getCount() {
			return fragList.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// This is the number of child views the pager holds, not the selected page index.
			int currentItem = guide.getChildCount();
			if (currenttab != currentItem) {
				currenttab = currentItem;
			}
		}

	}

}
