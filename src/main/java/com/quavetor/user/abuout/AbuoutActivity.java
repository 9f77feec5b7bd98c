/*
 * Shows the about screen with the installed version name and rows that open further pages.
 * onCreate binds the views, starts an asynchronous request for the about data and registers the
 * click handlers. The help, disclaimer and feature rows share one listener that starts WebInfo
 * with a title and a url read from fields the request fills. The software row starts SoftwareInfo,
 * and the update row asks the Umeng agent for an update check whose result appears as a dialog or
 * a toast.
 */
package com.quavetor.user.abuout;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.quavetor.activity.BaseActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//关于心期天活动页面
public class AbuoutActivity extends BaseActivity {
	ImageView title_back;
	TextView title_text;
	Button title_more;
	TextView tv_version;
	TextView tv_versions2;
	LinearLayout ll_softwareinfo;
	LinearLayout ll_help;
	LinearLayout ll_system_info;
	LinearLayout ll_common;
	LinearLayout rl_check_update;

	/**
	 * Filled from the server response in initData; they stay null until that response arrives, so
	 * a click before then passes a null url extra.
	 */
	String bangzhu;
	String xitongxinxi;
	String tongyong;
	String url;
	String name;
	
	private String APP_PATH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_about);
		// setTitle must run after setContentView, since it looks up the shared title-bar views in
		// this layout.
		setTitle();
		//版本号
		tv_version = (TextView) findViewById(R.id.tv_versions);
		ll_softwareinfo = (LinearLayout) findViewById(R.id.ll_softwareinfo);
		ll_help = (LinearLayout) findViewById(R.id.ll_help);
		ll_system_info = (LinearLayout) findViewById(R.id.ll_system_info);
		ll_common = (LinearLayout) findViewById(R.id.ll_common);
		//软件版本号
		tv_version.setText("心期天 " + getVersionName());
		
		rl_check_update = (LinearLayout) findViewById(R.id.rl_check_update);
		tv_versions2 = (TextView) findViewById(R.id.tv_versions2);
		// The request runs asynchronously, so onCreate returns and the listeners below are
		// registered before these fields are filled.
		initData();
		//点击事件监听
		ll_help.setOnClickListener(new MyOnClickListener());
		ll_system_info.setOnClickListener(new MyOnClickListener());
		ll_common.setOnClickListener(new MyOnClickListener());
		
		//软件信息点击事件监听器
		ll_softwareinfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AbuoutActivity.this, SoftwareInfo.class);
				startActivity(intent);

			}
		});
		
		//检查升级点击事件监听器
		rl_check_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Starts an update check; its result reaches the listener registered just below.
				UmengUpdateAgent.forceUpdate(AbuoutActivity.this);
				UmengUpdateAgent
						.setUpdateListener(new UmengUpdateListener() {
							@Override
							public void onUpdateReturned(int updateStatus,
									UpdateResponse updateInfo) {
								// Only statuses 0 to 3 are handled; any other status returns
								// without feedback to the user.
								switch (updateStatus) {
								case 0: // has update
									// 打开应用更新窗口
									UmengUpdateAgent.showUpdateDialog(
											AbuoutActivity.this, updateInfo);

									break;
								case 1: // has no update
									Toast.makeText(AbuoutActivity.this,
											"当前版本为最新版本", Toast.LENGTH_SHORT)
											.show();
									break;
								case 2: // none wifi
									Toast.makeText(AbuoutActivity.this,
											"没有wifi连接， 只在wifi下更新",
											Toast.LENGTH_SHORT).show();
									break;
								case 3: // time out
									Toast.makeText(AbuoutActivity.this, "网络超时",
											Toast.LENGTH_SHORT).show();
									break;
								}
							}
						});
			}
		});


	}

	/**
	 * 设置标题
	 */
	@SuppressWarnings("deprecation")
	public void setTitle() {
		title_back = (ImageView) this.findViewById(R.id.title_back);
		title_text = (TextView) this.findViewById(R.id.title_text);
		title_more = (Button) this.findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_text.setText("关于心期天");
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AbuoutActivity.this.finish();

			}
		});
	}
	/**
	 * 请求后台服务器 获取内容
	 */
	public void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Builds the GET url by appending the path and the type=1 query to the base address in
		// Contants.PHOTO_URL.
		client.get(Contants.PHOTO_URL + "/XqUserAPI/aboutxq?type=1",
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						response.toString();

						// Any other success code leaves the fields unchanged.
						if (statusCode == 200) {
							JSONObject jsonData;
							try {
								// getJSONObject and getString throw JSONException when a key is
								// missing, so fields are assigned in order up to the first absent
								// key; for example, if url is missing, bangzhu, xitongxinxi and
								// tongyong are set while url and name keep their previous values.
								jsonData = response.getJSONObject("data");
								bangzhu = jsonData.getString("bangzhu");
								xitongxinxi = jsonData.getString("xitongxinxi");
								tongyong = jsonData.getString("tongyong");
								url = jsonData.getString("url");
								name = jsonData.getString("name");
							} catch (JSONException e) {
								e.printStackTrace();
								Log.i("AbuoutActivity","后台返回数据少字段");
							}
						}



					}

				});

	}
	/**
	 * 获取软件版本名
	 * @return 版本名
	 */
	private String getVersionName() {
		// Looks up this app's own package with no extra flags, asking only for the basic package
		// info that holds versionName.
		PackageInfo info = null;
		// 获取packagemanager的实例
		PackageManager manager = getPackageManager();
		// 获取packageinfo
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}
	/**
	 * 
	 * "quavetor.WebInfo"的监听事件
	 */
	class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The target class is fixed; only the extras differ per row, and WebInfo chooses its
			// page from the title.
			Intent intent = new Intent(AbuoutActivity.this, WebInfo.class);
			switch (v.getId()) {
			case R.id.ll_help:
				intent.putExtra("title", "帮助");
				intent.putExtra("url", bangzhu);
				break;
			case R.id.ll_system_info:
				intent.putExtra("title", "免责声明");
				intent.putExtra("url", xitongxinxi);
				break;

			case R.id.ll_common:
				intent.putExtra("title", "功能介绍");
				intent.putExtra("url", tongyong);
				break;
			
			// Only the three rows registered in onCreate use this listener, so none of them
			// reaches this branch.
			default:
				break;
			}
			 startActivity(intent);

		}

	}

}
