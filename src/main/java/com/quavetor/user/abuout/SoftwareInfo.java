/*
 * Shows the software information page. The device model and Android release come from Build. The
 * app name, version and partner text come from the about endpoint the about screen also uses,
 * requested with type=1 as a parameter. The title bar is set up here, and its back button finishes
 * the activity.
 */
package com.quavetor.user.abuout;

import com.quavetor.globle.Contants;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 我的－－关于－－软件信息
 */
public class SoftwareInfo extends BaseActivity{
	ImageView title_back;
	TextView title_text;
	Button title_more;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_about_softwareinfo);
		TextView tv_xq_mo=(TextView) findViewById(R.id.tv_xq_mo);
		TextView tv_xq_sys=(TextView) findViewById(R.id.tv_xq_sys);
		// Both calls need the layout set above; initData only starts the request, so the Build
		// values below are shown first and the server fields appear when the response arrives.
		setTitle();
		initData();
		//手机型号
		String strPhoneModule=""+Build.MODEL;
		tv_xq_mo.setText(strPhoneModule);
		// RELEASE is the user-visible Android version string, shown after an Android prefix.
		String release = Build.VERSION.RELEASE;
		tv_xq_sys.setText("Android "+release);
	}
	@SuppressWarnings("deprecation")
	public void setTitle() {
		title_back = (ImageView) this.findViewById(R.id.title_back);
		title_text = (TextView) this.findViewById(R.id.title_text);
		title_more = (Button) this.findViewById(R.id.title_more);
		title_more.setVisibility(View.INVISIBLE);
		title_text.setText("软件信息");
		title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoftwareInfo.this.finish();

			}
		});
	}
	/**
	 * 请求后台服务器 获取内容
	 */
	public void initData() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// RequestParams appends type=1 as a query string, giving the same url AbuoutActivity
		// builds by hand.
		params.put("type", "1");
		client.get(Contants.PHOTO_URL + "/XqUserAPI/aboutxq", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// 后台获取值
						String str = response.toString();
						Log.i("返回信息", str + "xoooooooooooooooooooooooooooooooooooooooo");
						if (statusCode == 200) {
							TextView tv_xq_name = (TextView) findViewById(R.id.tv_xq_name);
							TextView tv_xq_ver = (TextView) findViewById(R.id.tv_xq_ver);
							
							TextView tv_xq_hz = (TextView) findViewById(R.id.tv_xq_hz);
							JSONObject jsonData;
							try {
								// get throws JSONException for any missing key, and every read
								// happens before any setText, so one absent key among name,
								// version, xinghao or hezuo leaves all three views unchanged.
								jsonData = response.getJSONObject("data");

								String name = jsonData.get("name").toString();
								String version = jsonData.get("version")
										.toString();
								// The xinghao value is not kept, but the read still requires the
								// key to be present.
								jsonData.get("xinghao")
										.toString();
								String hezuo = jsonData.get("hezuo").toString();

								tv_xq_name.setText(name);
								tv_xq_ver.setText(version);
								tv_xq_hz.setText(hezuo);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				});

	}
}
