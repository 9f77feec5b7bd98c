/*
 * Shows the logged-in user's spending records. onCreate binds the back button and the list view,
 * then calls initData, which posts the user id to the pay-list endpoint only if
 * UserUtil.checkUserId passes. On a 200 reply the JSON is parsed with Gson into ConsumerLogBean.
 * Code "1" with a non-null list stores that list in the data field and attaches MyAdapter, which
 * reads the same field for every row. Code "0" shows a no-records toast, and a transport failure
 * shows a network-error toast.
 */
package com.quavetor.user.wallet;

import com.quavetor.globle.Contants;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.model.ConsumerLogBean;
import com.quavetor.utils.UserUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 消费记录界面
 */
public class ConsumerRecord extends BaseActivity {
	ImageView title_back;
	ListView lv_record;
	/**
	 * Set only by a successful reply. MyAdapter is attached only after this is non-null, so the
	 * adapter's count and row reads rely on it being set first.
	 */
	List<ConsumerLogBean.ConsLog> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_wallet_record);
		title_back = (ImageView) findViewById(R.id.title_back);
		lv_record = (ListView) findViewById(R.id.lv_record);
		title_back.setOnClickListener(new BackOnClickListener());
		initData();
	}

	class BackOnClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			ConsumerRecord.this.finish();
		}

	}

	public void initData() {
		if (UserUtil.checkUserId(this)) {
			AsyncHttpClient client = new AsyncHttpClient(); // 创建异步请求的客户端对象
			RequestParams params = new RequestParams(); // 封装请求参数的对象
			params.put("userid", XQApplication.userid); // 参数1，键值对的形式
			params.put("usertype", "1"); // 参数2，键值对的形式
			client.post(Contants.PHOTO_URL + "/XqApliayAPI/getUserPayListById", params,
					new JsonHttpResponseHandler() {
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							String str = response.toString();
							Log.i("消费记录信息", str + "xoooooooooooooooooooooooooooooooooooooooo");
							// A non-200 success status does nothing. Codes other than "1" and "0"
							// also fall through with no message.
							if (statusCode == 200) {
								Gson gson = new Gson();
								ConsumerLogBean fromJson = gson.fromJson(str,
										ConsumerLogBean.class);
								String code = fromJson.code;
								if ("1".equals(code)) {
									data = fromJson.data;
									if (data != null) {
										// A fresh adapter is set for each reply, so the list
										// redraws from the newly stored data list.
										lv_record.setAdapter(new MyAdapter());
									}
								} else if("0".equals(code)){
									Toast.makeText(ConsumerRecord.this, "暂无消费记录",
											Toast.LENGTH_SHORT).show();
								}

							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
							Toast.makeText(ConsumerRecord.this, "网络异常",
									Toast.LENGTH_SHORT).show();
						}

					});
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			// The count comes from the data field, which is non-null whenever this adapter is
			// attached.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row inflates a new layout and ignores convertView, so no row view is reused.
			// With a null parent, the layout parameters of the row layout's root are not applied.
			View view = getLayoutInflater().inflate(
					R.layout.user_wallet_record_itme, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_cz_name);
			TextView tv_fee = (TextView) view.findViewById(R.id.tv_cz_fee);
			TextView tv_addtime = (TextView) view
					.findViewById(R.id.tv_cz_addtime);
			// Each row shows the entry's res_info, order_date and order_fee as plain text in the
			// name, time and fee views.
			tv_name.setText(data.get(position).res_info);
			tv_addtime.setText(data.get(position).order_date);
			tv_fee.setText(data.get(position).order_fee);
			return view;
		}
	}
	
}
