/*
 * Shows four tabbed lists of entries (name, photo, age, sex, grade, skills), one per radio button,
 * in a pager whose four pages are ListViews built once in onCreate. onCreate fires four GET
 * requests at once, and each reply is parsed with Gson into the matching doctorListInfo field,
 * chosen by comparing the request url. tabId is set on page selection and is the shared state that
 * decides which list is rebound when data arrives and which data a row click reads. Each bound row
 * also sends its own online-status request through zxsOnline, and tapping a row opens DoctorInfo
 * with that entry's details as extras.
 */
package com.quavetor.seek;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quavetor.activity.BaseActivity;
import com.quavetor.model.DoctorListInfo;
import com.quavetor.utils.LogUtils;
import com.quavetor.view.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class HeadMoreActi extends BaseActivity {

	private RadioButton rb_headmore_hunlian, rb_headmore_qingxu, rb_headmore_zhiye, rb_headmore_growup;
	private LazyViewPager vp_headmore_doctorlist;
	private RadioGroup rb_group;
	private ArrayList<DoctorListInfo.ListEntity> doctor1 = new ArrayList<DoctorListInfo.ListEntity>();
	private List<View> viewList = new ArrayList<View>();
	private ListView l1, l2, l3, l4;
	private DoctorListInfo doctorListInfo1, doctorListInfo2, doctorListInfo3, doctorListInfo4;
	private List<String> ids = new ArrayList<String>();
	private int mPosition, tabIdstat;
	private DisplayImageOptions options;
	/**
	 * Index 0–3 of the selected pager page; it starts at 0 to match the first radio button, which
	 * onCreate checks.
	 */
	private int tabId = 0;
	private ImageView title_back;
	private String zjtype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head_more);

		rb_headmore_hunlian = (RadioButton) findViewById(R.id.rb_headmore_hunlian);
		rb_headmore_qingxu = (RadioButton) findViewById(R.id.rb_headmore_qingxu);
		rb_headmore_zhiye = (RadioButton) findViewById(R.id.rb_headmore_zhiye);
		rb_headmore_growup = (RadioButton) findViewById(R.id.rb_headmore_growup);
		vp_headmore_doctorlist = (LazyViewPager) findViewById(R.id.vp_headmore_doctorlist);
		rb_group = (RadioGroup) findViewById(R.id.rb_group);
		title_back = (ImageView) findViewById(R.id.title_back);
		vp_headmore_doctorlist.setOffscreenPageLimit(4);

		// Four separate inflations of the same layout give each page its own ListView; with a null
		// parent, each one gets its layout params from the pager when instantiateItem adds it.
		l1 = (ListView) LayoutInflater.from(this).inflate(R.layout.list_head_conten, null, false);
		l2 = (ListView) LayoutInflater.from(this).inflate(R.layout.list_head_conten, null, false);
		l3 = (ListView) LayoutInflater.from(this).inflate(R.layout.list_head_conten, null, false);
		l4 = (ListView) LayoutInflater.from(this).inflate(R.layout.list_head_conten, null, false);

		// Each tab starts with an empty object so a tab selected before its reply arrives binds an
		// adapter on a non-null value; MyAdapter1.getCount also reports 0 for a null info or null
		// list.
		doctorListInfo1 = new DoctorListInfo();
		doctorListInfo2 = new DoctorListInfo();
		doctorListInfo3 = new DoctorListInfo();
		doctorListInfo4 = new DoctorListInfo();

		// The loading, empty-uri and failure states all use the default avatar. Images are cached
		// in memory and on disk, follow EXIF orientation, decode as RGB_565 (2 bytes per pixel
		// instead of 4 for ARGB_8888) and are downsampled by an integer factor; every row reuses
		// these options.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_icon_user_default) // resource
																										// or
																										// drawable
		.showImageForEmptyUri(R.drawable.ic_icon_user_default) // resource or
																// drawable
		.showImageOnFail(R.drawable.ic_icon_user_default) // resource or
															// drawable
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		viewList.add(l1);
		viewList.add(l2);
		viewList.add(l3);
		viewList.add(l4);

		// The four requests run at the same time and can finish in any order. Each one shows
		// waitDialog, and the first reply to arrive, success or failure, dismisses it.
		getDataFromNet(Contants.PHOTO_URL + "/XqCounselAPI/conlist1");
		getDataFromNet(Contants.PHOTO_URL + "/XqCounselAPI/conlist2");
		getDataFromNet(Contants.PHOTO_URL + "/XqCounselAPI/conlist3");
		getDataFromNet(Contants.PHOTO_URL + "/XqCounselAPI/conlist4");

		vp_headmore_doctorlist.setAdapter(new ZXSAdapter(viewList));

		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This is checked before the listener below is attached, so this first selection does not
		// call setCurrentItem.
		rb_group.check(R.id.rb_headmore_hunlian);
		rb_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// RadioGroup ignores a check of the id that is already checked, and onPageSelected
				// checks the button for the page it lands on. This keeps the radio group and the
				// pager in step without the two listeners calling each other without end.
				rb_group.check(checkedId);
				switch (checkedId) {
				case R.id.rb_headmore_hunlian:
					vp_headmore_doctorlist.setCurrentItem(0);
					break;
				case R.id.rb_headmore_qingxu:
					vp_headmore_doctorlist.setCurrentItem(1);
					break;
				case R.id.rb_headmore_zhiye:
					vp_headmore_doctorlist.setCurrentItem(2);
					break;
				case R.id.rb_headmore_growup:
					vp_headmore_doctorlist.setCurrentItem(3);
					break;

				default:
					break;
				}
			}
		});

		// list的条目点击事件
		l1.setOnItemClickListener(new ListOnItemClickListener());
		l2.setOnItemClickListener(new ListOnItemClickListener());
		l3.setOnItemClickListener(new ListOnItemClickListener());
		l4.setOnItemClickListener(new ListOnItemClickListener());

		vp_headmore_doctorlist.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			    // tabId has to change here because data replies and item clicks both read it to
			    // find the tab on screen.
			    tabId = arg0;
				LogUtils.i("当前页面:"+arg0);
				int currentSelect=0;
				
				if(arg0==0){
					currentSelect=R.id.rb_headmore_hunlian;
					l1.setAdapter(new MyAdapter1(doctorListInfo1));
				}

				if(arg0==1){
					currentSelect=R.id.rb_headmore_qingxu;
					l2.setAdapter(new MyAdapter1(doctorListInfo2));
				}

				if(arg0==2){
					currentSelect=R.id.rb_headmore_zhiye;
					l3.setAdapter(new MyAdapter1(doctorListInfo3));
				}
				
				if(arg0==3){
					currentSelect=R.id.rb_headmore_growup;
					l4.setAdapter(new MyAdapter1(doctorListInfo4));
				}
				
				// currentSelect stays 0 for an index outside 0–3, and no list is rebound in that
				// case.
				rb_group.check(currentSelect);
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	// view适配器对象
	class ZXSAdapter extends PagerAdapter {
		/**
		 * This is the activity's viewList itself, not a copy, so page i is always the ListView at
		 * index i (l1–l4).
		 */
		List<View> viewLists;

		public ZXSAdapter(List<View> lists) {
			viewLists = lists;
		}

		@Override
		public int getCount() {
			return viewLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key object, so an identity check
			// is enough to match a view to its page.
			return view == object;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// This only detaches the view. The ListView and its adapter stay in viewLists, and
			// instantiateItem adds them back.
			container.removeView(viewLists.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewLists.get(position));
			return viewLists.get(position);
		}
	}

	// ListView条目事件
	class ListOnItemClickListener implements AdapterView.OnItemClickListener {

		private String photo;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			// The entry is found by tabId rather than by which ListView fired, on the basis that
			// tabId names the page whose list was tapped. position indexes into that tab's current
			// doctorListInfo list.
			Intent intent = new Intent(HeadMoreActi.this, DoctorInfo.class);
			String id = "";
			String husername = "";
			String name="";
			if (tabId == 0) {
				id = doctorListInfo1.getList().get(position).getId();
				husername = doctorListInfo1.getList().get(position).husername;
				photo = doctorListInfo1.getList().get(position). getPhoto();
				name = doctorListInfo1.getList().get(position).getName();
				zjtype = doctorListInfo1.getList().get(position).getZjtype();
			} else if (tabId == 1) {
				id = doctorListInfo2.getList().get(position).getId();
				husername = doctorListInfo2.getList().get(position).husername;
				photo = doctorListInfo2.getList().get(position).getPhoto();
				name = doctorListInfo2.getList().get(position).getName();
				zjtype = doctorListInfo2.getList().get(position).getZjtype();
			} else if (tabId == 2) {
				id = doctorListInfo3.getList().get(position).getId();
				husername = doctorListInfo3.getList().get(position).husername;
				photo = doctorListInfo3.getList().get(position).getPhoto();
				name = doctorListInfo3.getList().get(position).getName();
				zjtype = doctorListInfo3.getList().get(position).getZjtype();
			} else if (tabId == 3) {
				id = doctorListInfo4.getList().get(position).getId();
				husername = doctorListInfo4.getList().get(position).husername;
				photo = doctorListInfo4.getList().get(position).getPhoto();
				name = doctorListInfo4.getList().get(position).getName();
				zjtype = doctorListInfo4.getList().get(position).getZjtype();
			}

			// If tabId were outside 0–3, id, husername and name would be sent empty, while photo
			// and zjtype would keep the values from the previous click.
			intent.putExtra("husername", husername);
			intent.putExtra("zxsid", id);
			intent.putExtra("zxsPhoto", photo);
			intent.putExtra("zxsName", name);
			intent.putExtra("zjtype", zjtype);
			LogUtils.i("携帶id" + id);
			startActivity(intent);
		}
	}

	// 获取list数据
	private void getDataFromNet(final String url) {
		// url is the bare endpoint, and ?type=2 is added only for the request and the log. That is
		// why the equality checks in onSuccess compare against the bare endpoint strings.
		waitDialog.show();
		LogUtils.i("请求地址" + url + "?type=2");
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url + "?type=2", new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				try {
					// A reply whose status is not 200 leaves the field and the list unchanged. A
					// Gson parse error is caught below and has the same effect.
					if (statusCode == 200) {
						LogUtils.i("咨询师信息：" + response.toString());
						// For example, the reply to .../conlist3 replaces doctorListInfo3, and l3
						// is rebound at once only when tabId is 2.
						if (url.equals(Contants.PHOTO_URL + "/XqCounselAPI/conlist1")) {
							Gson json = new Gson();
							doctorListInfo1 = json.fromJson(response.toString(), DoctorListInfo.class);
						} else if (url.equals(Contants.PHOTO_URL + "/XqCounselAPI/conlist2")) {
							Gson json = new Gson();
							doctorListInfo2 = json.fromJson(response.toString(), DoctorListInfo.class);
						} else if (url.equals(Contants.PHOTO_URL + "/XqCounselAPI/conlist3")) {
							Gson json = new Gson();
							doctorListInfo3 = json.fromJson(response.toString(), DoctorListInfo.class);
						} else if (url.equals(Contants.PHOTO_URL + "/XqCounselAPI/conlist4")) {
							Gson json = new Gson();
							doctorListInfo4 = json.fromJson(response.toString(), DoctorListInfo.class);
						}
						// The tab on screen is refreshed on arrival. The other tabs pick up their
						// data when their page is selected.
						if (tabId == 0) {
							l1.setAdapter(new MyAdapter1(doctorListInfo1));
						} else if (tabId == 1) {
							l2.setAdapter(new MyAdapter1(doctorListInfo2));
						} else if (tabId == 2) {
							l3.setAdapter(new MyAdapter1(doctorListInfo3));
						} else if (tabId == 3) {
							l4.setAdapter(new MyAdapter1(doctorListInfo4));
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				// 页面已关闭时不再弹出重试框
				if (isFinishing()) {
					return;
				}
				// A new dialog is built for each failure, so several failed requests can each open
				// their own retry dialog.
				final AlertDialog mdialog = new AlertDialog.Builder(HeadMoreActi.this).create();
				mdialog.show();
				mdialog.getWindow().setContentView(R.layout.dialog_net_error);

				mdialog.getWindow().findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mdialog.dismiss();

					}

				});
				mdialog.getWindow().findViewById(R.id.tv_dialog_commit).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mdialog.dismiss();
						// Retry repeats the same endpoint, which shows waitDialog again and, on
						// success, fills the same field as the first attempt.
						getDataFromNet(url);
					}
				});
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});

	}

	// 适配器
	class MyAdapter1 extends BaseAdapter {
		private DoctorListInfo doctorInfo;

		public MyAdapter1(DoctorListInfo doctorListInfo) {
			doctorInfo = doctorListInfo;
		}

		@Override
		public int getCount() {

			if (doctorInfo == null || doctorInfo.getList() == null) {
				return 0;
			}
			return doctorInfo.getList().size();
		}

		@Override
		public Object getItem(int position) {
			// The click listener does not use these; it reads entries straight from the
			// doctorListInfo fields by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		String photo;

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mPosition = position;
			ViewHolder holder;
			// Rows are inflated only when the ListView has none to recycle. The holder kept in the
			// tag saves repeating the eight findViewById lookups when a row is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.seek_doctor_itme1, null);
				holder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
				holder.tv_gender = (TextView) convertView.findViewById(R.id.tv_gender);
				holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
				holder.tv_good = (TextView) convertView.findViewById(R.id.tv_good);
				holder.iv_touxiang = (ImageView) convertView.findViewById(R.id.iv_touxiang);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_expert_state = (ImageView) convertView.findViewById(R.id.iv_expert_state);
				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// position is always below getCount, so the list is non-null here.
			DoctorListInfo.ListEntity listEntity = doctorInfo.getList().get(position);

			String husername = listEntity.husername;
			// Every bind, including each scroll that recycles a row, fires a network request for
			// online status. The row's views are tagged with the user it shows, so a reply for a
			// row that has since been recycled is dropped.
			holder.tv_state.setTag(husername);
			zxsOnline(husername, holder.iv_expert_state, holder.tv_state, position);

			ImageLoader imageLoader = ImageLoader.getInstance();
			holder.iv_touxiang.setTag(Contants.PHOTO_URL + listEntity.getPhoto());
			// Resetting to the default avatar before displayImage keeps a recycled row from
			// showing the previous entry's photo while the new one loads.
			holder.iv_touxiang.setImageResource(R.drawable.ic_icon_user_default);

			if (holder.iv_touxiang.getTag() != null
					&& holder.iv_touxiang.getTag().equals(Contants.PHOTO_URL + listEntity.getPhoto())) {
				try {
					imageLoader.displayImage(Contants.PHOTO_URL + listEntity.getPhoto(), holder.iv_touxiang, options);
					holder.tv_name.setText(listEntity.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A sex of "1" shows 男; "2" and every other value, null included, show 女.
			String sex = listEntity.getSex();
			// 判断性别
			if ("1".equals(sex)) {
				holder.tv_gender.setText("男");
			} else if ("2".equals(sex)) {
				holder.tv_gender.setText("女");
			} else {
				holder.tv_gender.setText("女");
			}
			LogUtils.i("諮詢師名字"+listEntity.getName());
			holder.tv_age.setText(listEntity.getAge() + "岁");
			holder.tv_grade.setText(listEntity.getClassX());
			holder.tv_good.setText(listEntity.getSkilled());// 精通領域
			listEntity.getId();
			return convertView;
		}

	}

	/**
	 * Caches one row's child views; MyAdapter1.getView keeps it in the row view's tag.
	 */
	class ViewHolder {
		public TextView tv_age;
		public TextView tv_gender;
		public TextView tv_grade;
		public TextView tv_good;
		public ImageView iv_touxiang;
		public TextView tv_name;
		public ImageView iv_expert_state;
		public TextView tv_state;
	}

	/**
	 * Queries online status for one user name. The response field code "1" means online and any
	 * other value offline. Non-200 responses, exceptions and replies for a view now showing another
	 * user leave the views unchanged, and there is no failure handler. position is not used.
	 */
	public void zxsOnline(final String hxname, final ImageView ivstatus, final TextView tvstatus, final int position) {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		params.put("username", hxname);
		client.get(Contants.PHOTO_URL + "/XqHuanXinAPI/getHuanXinUserIsOnline", params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				if (statusCode == 200 && TextUtils.equals(hxname, (CharSequence) tvstatus.getTag())) {
					try {

						// toString means both a numeric 1 and the string "1" count as online.
						String code = response.get("code").toString();

						if ("1".equals(code)) {

							tvstatus.setText("在线");
							ivstatus.setImageDrawable(getResources().getDrawable(R.drawable.doctor_status1));
						} else {

							tvstatus.setText("离线");
							ivstatus.setImageDrawable(getResources().getDrawable(R.drawable.doctor_status3));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		});
	}

}
