/*
 * Shows the consultant and fee for one order and lets the user submit three star ratings plus a
 * text review. onCreate checks the user id, reads the "orderid" and "time" extras and calls
 * zxsinfoData, which fills the header views asynchronously. The rating listeners store integer
 * scores in asse1 to asse3. The submit button reads those fields in postDataToNet, which sends the
 * averaged score and text with Volley. When the reply code is "1", it returns to AgreeActivity.
 */
package com.quavetor.user.agree;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.http.VolleyUtil;
import com.quavetor.publicclass.AddStb;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.UserUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Assess extends BaseActivity {

	
	ImageView title_back;
	Button bt_assess_submit;
	
	RatingBar rb_ass1;
	RatingBar rb_ass2;
	RatingBar rb_ass3;
	
	private String orderid;
	private String content;

	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_qian;
	private ImageView iv_zxs_tx;
	private String time;
	String conid;
	
	
	/**
	 * Each score stays 0 until its bar is rated, and postDataToNet refuses to send while any of
	 * them is 0.
	 */
	int asse1,asse2,asse3;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_assess);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_qian = (TextView) findViewById(R.id.tv_qian);
		iv_zxs_tx = (ImageView) findViewById(R.id.iv_zxs_tx);
		// When the check fails, none of the setup below runs, so the layout shows with no
		// listeners and no data.
		boolean userId = UserUtil.checkUserId(this);
		if(userId){

			Intent intent = getIntent();
			orderid = intent.getStringExtra("orderid");
			time = intent.getStringExtra("time");
			if (orderid != null && !"".equals(orderid)) {
				zxsinfoData();
			}else{
				// The toast appends the raw value, so a missing extra shows as the text "null".
				Toast.makeText(this, "订单id异常"+orderid, Toast.LENGTH_SHORT).show();
			}
			
			title_back = (ImageView) findViewById(R.id.title_back);
			et_content = (EditText) findViewById(R.id.et_content);
			bt_assess_submit = (Button) findViewById(R.id.bt_assess_submit);
			bt_assess_submit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					postDataToNet();
					
				}
			});
			RatingBar rb_ass1  = (RatingBar) findViewById(R.id.rb_ass1);
			RatingBar rb_ass2  = (RatingBar) findViewById(R.id.rb_ass2);
			RatingBar rb_ass3  = (RatingBar) findViewById(R.id.rb_ass3);
			title_back.setOnClickListener(new BackOnClickListener());
			
			rb_ass1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {

					// The int cast drops any fraction, so a rating of 3.5 is stored as 3.
					asse1 = (int)rating;
					
				}
			});
			rb_ass2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {

					asse2 = (int)rating;
					
				}
			});
			rb_ass3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {

					asse3 = (int)rating;
					
				}
			});
			
		}
	}
	
	
	private void postDataToNet(){
	
		content = et_content.getText().toString().trim();
		// The mean is rounded down by integer division. For scores 5, 4 and 4, the sum is 13 and
		// 13/3 gives "4".
		int starint = asse1+asse2+asse3;
		String star = starint/3+"";
		if(asse1>0&&asse2>0&&asse3>0){
	
			
			// Only content and orderid pass through Uri.encode; userid and star are appended as
			// they are. The order id fills the conid parameter.
			String url =Contants.PHOTO_URL + "/XqUserAPI/conreply2?content="+Uri.encode(content)+"&conid="+Uri.encode(orderid)+"&userid="
					+XQApplication.userid+"&star="+star;
			StringRequest sr = new StringRequest(url,new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					if(!StringUtils.isNull(response)){

						// The input is cleared for any non-empty reply, before the code is known.
						et_content.setText("");
						String code = null;
						String message = null;
						// If parsing fails, code stays null and the error branch runs.
						try {
							JSONObject jo = new JSONObject(response);
							code = jo.get("code").toString();
							message = jo.get("message").toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if("1".equals(code)){
							Intent intent = new Intent(Assess.this, AgreeActivity.class);
							// With CLEAR_TOP, an AgreeActivity already in the task is brought
							// forward and the activities above it, this one included, are
							// finished.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}else{
							Toast.makeText(Assess.this, "提交错误！", Toast.LENGTH_SHORT).show();
							Log.i("评论出错", message+"");
						}
						// This runs for every non-empty reply, whether or not the code was "1".
						AddStb.add(Assess.this,2);
					}else{
						Toast.makeText(Assess.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			VolleyUtil.addRequest(sr);
			
		}else{
			Toast.makeText(Assess.this, "请先打分在提交哟！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * Requests the order's consultant data with orderid as a query parameter, then fills the name,
	 * duration and fee views and loads the photo.
	 */
	public void zxsinfoData() {
		String url1 = Contants.PHOTO_URL + "/XqUserAPI/conreply1";
		AsyncHttpClient client1 = new AsyncHttpClient();
		RequestParams params1 = new RequestParams();
		params1.put("orderid", orderid);

		client1.get(url1, params1, new JsonHttpResponseHandler() { 
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				String str = response.toString();
				Log.i("咨询师信息", str + "xoooooooooooooooooooooooooooooooooooooooo");
				if (statusCode == 200) {
					try {
						// JSONObject.get throws when a key is missing, so one absent field jumps
						// to the catch and leaves all views unfilled.
						JSONObject data = response.getJSONObject("data");
						String conFee = data.get("conFee").toString();
						conid = data.get("id").toString();
						data.get("memFee").toString();
						String name = data.get("name").toString();
						String photo = data.get("photo").toString();

						tv_name.setText(name+"咨询师");
						// The duration comes from the "time" extra, not from the response.
						tv_time.setText(time+"分钟");
						tv_qian.setText(conFee+"元");
						
						ImageLoader imageLoader = ImageLoader.getInstance();
						imageLoader.displayImage(Contants.PHOTO_URL+photo, iv_zxs_tx);
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		});

	}
	
	class AssessOnClickListener implements   View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			Assess.this.finish();
		}
	}
	
	/**
	 * Closes the screen; it is attached to the title bar's back image.
	 */
	class BackOnClickListener implements   View.OnClickListener{

		@Override
		public void onClick(View v) {
			
			Assess.this.finish();
		}
	}
	
}
