/*
 * Lists the membership price options fetched from the server and passes the chosen one to the
 * payment screen. onCreate wires the back arrow, starts the request in initdata and sets the item
 * click listener. When the response arrives, the parsed list goes into the shared data field, and
 * only then is the adapter attached. The adapter and the click listener both read that field by
 * position. A tap sends the row's price and period as extras to VipBuyPay and closes this screen.
 */
package com.quavetor.user.vip;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetor.activity.BaseActivity;
import com.quavetor.model.VipPriceBean;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class VipBuy extends BaseActivity {

	ImageView title_back;

	private ListView lv_pri;

	/**
	 * Stays null until the price request succeeds, so getCount and the click listener rely on the
	 * adapter being attached only after it is set.
	 */
	List<VipPriceBean.VipPrice> data;

	LinearLayout ll_1month;
	LinearLayout ll_3month;
	LinearLayout ll_6month;
	LinearLayout ll_12month;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_vip_buy);

		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(new BackOnClickListener());

		lv_pri = (ListView) findViewById(R.id.lv_pri);

		initdata();

		// 通过listview的点击获取到当前的月份和金额。
		lv_pri.setOnItemClickListener(new PayOnItemClickListener());

	}

	public void initdata() {

		AsyncHttpClient client = new AsyncHttpClient();

		client.get(Contants.PHOTO_URL + "/XqUserAPI/memfee",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						// A code other than 200 or a null body is ignored, which leaves the list
						// empty and shows no message.
						if (statusCode == 200 && response != null) {
							String str = response.toString();
							Log.i("VIP价格种类信息", str + "xoooooooooooooooooooooooooooooooooooooooo");

							Gson gson = new Gson();
							VipPriceBean vipPriceBean = gson.fromJson(str,
									VipPriceBean.class);
							data = vipPriceBean.data;
							// Attaching the adapter only when the list exists keeps getCount from
							// calling size on null.
							if (data != null) {
								lv_pri.setAdapter(new VipPriAdapter());
							}
						}
					}
				});

	}

	class VipPriAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused. Each row shows
			// the period with a months suffix, the price after a yuan sign, and an image whose
			// path from the response is added to the base URL.
			View view = getLayoutInflater().inflate(R.layout.user_vip_buy_itme,
					null);

			ImageView iv_num = (ImageView) view.findViewById(R.id.iv_num);
			TextView tv_vip_num = (TextView) view.findViewById(R.id.tv_vip_num);
			TextView tv_prc = (TextView) view.findViewById(R.id.tv_prc);

			VipPriceBean.VipPrice vipPrice = data.get(position);

			tv_vip_num.setText(vipPrice.period+ "个月");
			tv_prc.setText("￥ " + vipPrice.price);
			tv_prc.setTextColor(Color.parseColor("#F79F0C"));

			tv_prc.setBackground(getResources()
					.getDrawable(R.drawable.yellowbutton));

			String photo = Contants.PHOTO_URL + vipPrice.photo;
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(photo, iv_num);
			return view;
		}

	}

	// datalist从0开始
	class PayOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			VipPriceBean.VipPrice vipPrice = data.get(position);

			String price = vipPrice.price;
			String period = vipPrice.period;

			Intent intent = new Intent(VipBuy.this, VipBuyPay.class);
			intent.putExtra("price", price);
			intent.putExtra("period", period);
			startActivity(intent);
			// Because this screen finishes here, leaving the payment screen does not return to
			// this list.
			finish();

		}
	}

	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}



}
