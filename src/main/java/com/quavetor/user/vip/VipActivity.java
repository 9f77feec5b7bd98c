/*
 * Builds the membership screen: a picture pager and a list of member services, each filled by its
 * own Volley GET request, plus two buttons that open VipInfo and VipBuy. load sends the request
 * for one URL, and show parses the reply with Gson, choosing the bean type by comparing the URL
 * with VIP_IMAGE. The parsed items are appended to images or serves and the matching adapter is
 * notified. Both adapters read those lists directly.
 */
package com.quavetor.user.vip;

import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.Contants;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.VipImageBean;
import com.quavetor.model.VipServeBean;
import com.quavetor.utils.LogUtils;

/**
 * 会员中心：轮播图（memphoto）、会员服务（memcenter），进入会员状态和购买会员
 */
public class VipActivity extends BaseActivity {
	/**
	 * Only ever appended to, and onCreate requests each URL once, so each list holds one reply's
	 * items.
	 */
	private final List<VipImageBean.VipImage> images = new ArrayList<VipImageBean.VipImage>();
	private final List<VipServeBean.VipServe> serves = new ArrayList<VipServeBean.VipServe>();
	private ViewPager vPager;
	private BaseAdapter serveAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_vip);
		findViewById(R.id.title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.iv_vip1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VipActivity.this, VipInfo.class));
			}
		});
		findViewById(R.id.iv_vip3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(VipActivity.this, VipBuy.class));
			}
		});
		vPager = (ViewPager) findViewById(R.id.vPager);
		vPager.setAdapter(new ImageAdapter());
		serveAdapter = new ServeAdapter();
		((ListView) findViewById(R.id.listView)).setAdapter(serveAdapter);
		// Both requests run at once and may answer in either order; each reply is routed by its
		// URL.
		load(Contants.VIP_IMAGE);
		load(Contants.VIP_SERVER_DIS);
	}

	/**
	 * The URL is captured so the response handler knows which bean to parse.
	 */
	private void load(final String url) {
		VolleyUtil.addRequest(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					show(url, response);
				} catch (JsonSyntaxException e) {
					// Malformed JSON is logged and leaves the lists unchanged; a network error
					// does nothing, leaving the screen as it was.
					LogUtils.e("VipActivity " + url + ": " + e);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}));
	}

	/** 显示轮播图（memphoto）或会员服务（memcenter） */
	private void show(String url, String response) {
		// Any URL other than VIP_IMAGE is treated as the services reply.
		if (url.equals(Contants.VIP_IMAGE)) {
			VipImageBean bean = new Gson().fromJson(response, VipImageBean.class);
			// A null bean, as Gson returns for an empty body, or a missing data array is skipped.
			if (bean != null && bean.data != null) {
				images.addAll(bean.data);
				// The pager recounts its pages on notify; pages already built are kept because
				// getItemPosition is not overridden.
				vPager.getAdapter().notifyDataSetChanged();
			}
		} else {
			VipServeBean bean = new Gson().fromJson(response, VipServeBean.class);
			if (bean != null && bean.data != null) {
				serves.addAll(bean.data);
				serveAdapter.notifyDataSetChanged();
			}
		}
	}

	class ImageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its ImageView, so a view belongs to an object only when
			// they are the same instance.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(VipActivity.this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The image URL is PHOTO_URL plus the item's photo value.
			imageLoader.displayImage(Contants.PHOTO_URL + images.get(position).photo, imageView, options);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	class ServeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return serves.size();
		}

		@Override
		public Object getItem(int position) {
			return serves.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView : View.inflate(VipActivity.this, R.layout.user_vipdis_itme,
					null);
			VipServeBean.VipServe serve = serves.get(position);
			((TextView) view.findViewById(R.id.tv_vip_title)).setText(serve.name);
			((TextView) view.findViewById(R.id.tv_vip_dis)).setText(serve.detail);
			// Same PHOTO_URL prefix plus the service's photo value as on the pager.
			imageLoader.displayImage(Contants.PHOTO_URL + serve.photo, (ImageView) view.findViewById(R.id.iv_ico),
					options);
			return view;
		}
	}
}
