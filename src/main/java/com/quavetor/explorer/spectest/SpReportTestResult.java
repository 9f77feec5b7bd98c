/*
 * Shows the result of a professional test. If UserUtil.checkUserId passes, onCreate reads the
 * "tiresult" extra, and initResultData sends it URL-encoded, together with the user id, to the
 * server through Volley. setPager parses the reply with Gson, fills the counselor card and shows
 * the info button only when a counselor is present, then binds the per-type results through
 * ResultAdapter. Leaving, by the back key or the title button, finishes this screen and the
 * earlier SpReportSelect and SpReportContent through their static instance fields. Retest returns
 * to SpReportSelect with CLEAR_TOP, and the info button opens DoctorInfo for the stored counselor.
 */
package com.quavetor.explorer.spectest;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.http.VolleyUtil;
import com.quavetor.model.QuizVipResultBaen;
import com.quavetor.model.QuizVipResultBaen.ResultData;
import com.quavetor.model.QuizVipResultBaen.ResultData.Counselor;
import com.quavetor.model.QuizVipResultBaen.ResultData.ListEntity;
import com.quavetor.publicclass.AddStb;
import com.quavetor.seek.DoctorInfo;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.UserUtil;
import com.quavetor.view.CircleImageView;
import com.quavetor.view.CustomListView;

import java.util.List;

public class SpReportTestResult extends BaseActivity {
	ImageView title_back;
	TextView title_text;
	Button title_more;
	Button btn_retest;
	Button btn_info;
	CustomListView lv_result;
	TextView tv_name, tv_age, tv_education, tv_jigou, tv_jianyi;
	CircleImageView civ_photo;
	private int score;
	List<ListEntity> list;
	Counselor counselor;
	/**
	 * Raw result string passed from the previous screen, sent unchanged apart from URL encoding as
	 * the "result" query parameter.
	 */
	String tiresult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_sp_report_result);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_text = (TextView) findViewById(R.id.title_text);
		title_more = (Button) findViewById(R.id.title_more);
		btn_retest = (Button) findViewById(R.id.btn_retesttest);
		btn_info = (Button) findViewById(R.id.btn_info);
		lv_result = (CustomListView) findViewById(R.id.lv_result);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_education = (TextView) findViewById(R.id.tv_education);
		tv_jigou = (TextView) findViewById(R.id.tv_jigou);
		tv_jianyi = (TextView) findViewById(R.id.tv_jianyi);
		civ_photo = (CircleImageView) findViewById(R.id.civ_photo);

		// When the check fails nothing else is set up: no title, no listeners and no request.
		if (UserUtil.checkUserId(SpReportTestResult.this)) {
			title_text.setText("报告结果");
			title_more.setVisibility(View.GONE);
			title_back.setOnClickListener(new MyOnClickListener());

			// 传递过来的测试结果
			tiresult = getIntent().getStringExtra("tiresult");
			initResultData();

			btn_retest.setOnClickListener(new RetOnClickListener());
			btn_info.setOnClickListener(new InfoOnClickListener());

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes both earlier screens through the static fields set in their onCreate, then this
		// one, and still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK ) { 
			SpReportSelect.spReportSelect.finish();
			SpReportContent.spReportContent.finish();
			finish();
		} 
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取测试图结果的PAGER
	 */
	public void initResultData() {
		// Both the response and error listeners dismiss this dialog, so it closes on every outcome
		// of the request.
		waitDialog.show();
		// Uri.encode escapes characters such as spaces or '&' in the result so they cannot split
		// the query string, while userid is appended as-is.
		String url = Contants.PHOTO_URL + "/XqTansuoAPI/zhuanyetiresult?userid="
				+ XQApplication.userid + "&result=" + Uri.encode(tiresult);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						waitDialog.dismiss();
						if (!StringUtils.isNull(response)) {
							try {
								setPager(response);
							} catch (Exception e) {
								btn_info.setVisibility(View.GONE);
								Toast.makeText(SpReportTestResult.this, "服务器异常稍后再试", Toast.LENGTH_SHORT).show();
							}
						} else {
							btn_info.setVisibility(View.GONE);
							Toast.makeText(SpReportTestResult.this, "网络异常", Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						waitDialog.dismiss();
						btn_info.setVisibility(View.GONE);
						Toast.makeText(SpReportTestResult.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});

		VolleyUtil.addRequest(request);
	}

	/**
	 * Gson throws on malformed JSON, and initResultData catches that. The counselor is kept in a
	 * field for InfoOnClickListener, and list is kept for ResultAdapter and setListViewHeight.
	 */
	public void setPager(String result) {
		Gson gson = new Gson();
		QuizVipResultBaen quizVipResultBaen = gson.fromJson(result,
				QuizVipResultBaen.class);
		ResultData data = quizVipResultBaen.data;
		if (data != null && data.counselor != null) {
			btn_info.setVisibility(View.VISIBLE);
			counselor = data.counselor;
			tv_name.setText(counselor.name);
			tv_age.setText(counselor.age);
			tv_education.setText(counselor.education);
			tv_jigou.setText(counselor.jigou);
			tv_jianyi.setText(counselor.jianyi);
			imageLoader.displayImage(Contants.PHOTO_URL + counselor.photo,
					civ_photo);
		} else {
			btn_info.setVisibility(View.GONE);
		}
		if (data != null && data.list != null) {
			list = data.list;
			if (list != null) {
				lv_result.setAdapter(new ResultAdapter());
				// Runs only after a non-null result list has been bound to the list view.
				AddStb.add(SpReportTestResult.this, 4);
			}
		}

	}

	/**
	 * adpater实现效果
	 */
	class ResultAdapter extends BaseAdapter {

		/**
		 * Reads the activity's list field directly, so it must only be set after list is non-null.
		 * getView inflates a fresh row on every call and ignores convertView, and getItem and
		 * getItemId return null and 0.
		 */
		@Override
		public int getCount() {
			return list.size();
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
			View view = getLayoutInflater().inflate(
					R.layout.explorer_sp_report_result_itme, null);
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			TextView tv_jieguo = (TextView) view.findViewById(R.id.tv_jieguo);
			ImageView iv_chengdu = (ImageView) view
					.findViewById(R.id.iv_chengdu);
			tv_type.setText(list.get(position).typename + "专业报告");
			tv_jieguo.setText(list.get(position).comment);
			// A state of "1", "2" or "3" picks one of three icons; any other value, including
			// null, leaves the image from the row layout.
			String cd = list.get(position).state;
			if ("1" .equals(cd)) {

				iv_chengdu.setImageDrawable(getResources().getDrawable(
						R.drawable.ico_weixian));
			}
			if ("2" .equals(cd)) {
				iv_chengdu.setImageDrawable(getResources().getDrawable(
						R.drawable.ico_zhengchang));
			}
			if ("3" .equals(cd)) {

				iv_chengdu.setImageDrawable(getResources().getDrawable(
						R.drawable.ico_lianghao));
			}
			return view;
		}

	}

	/*
	 * 设置listview的高度
	 */
	public void setListViewHeight() {
		// Converts 150dp per row to pixels with rounding and multiplies by the row count. At
		// density 2.0 this gives (int)(300.5) = 300 px per row, or 900 px for three rows. It needs
		// list to be non-null.
		float scale = getResources().getDisplayMetrics().density;
		int item_height = 0;// px像素，dp应该转换为px
		int totalHeight = 0;
		item_height = (int) (150.0f * scale + 0.5f);
		totalHeight = item_height * list.size();
		ViewGroup.LayoutParams params = lv_result.getLayoutParams();
		params.height = totalHeight;
		lv_result.setLayoutParams(params);

	}

	/**
	 * 返回按钮
	 * 
	 */
	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Relies on both earlier screens having set their static instance fields in onCreate
			// before this screen opened.
			SpReportSelect.spReportSelect.finish();
			SpReportContent.spReportContent.finish();
			finish();
		}

	}

	/**
	 * 重测按钮
	 */
	class RetOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SpReportTestResult.this,SpReportSelect.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if SpReportSelect is already in the task, the
			// activities above it are finished and it comes to the front.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}

	/**
	 * 查看专家
	 * */
	class InfoOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SpReportTestResult.this,
					DoctorInfo.class);
			// counselor is set only by setPager when the reply contains one, which is also the
			// only case where this button is visible.
			String zxsid = counselor.id;
			String zxsType = counselor.zjtype;
			intent.putExtra("zjtype", zxsType);
			intent.putExtra("husername", counselor.huanxincouselor);
			intent.putExtra("zxsName", counselor.name);
			intent.putExtra("zxsid", zxsid);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}

}
