/*
 * Shows the result of a three-part physical test: the screen reads the scores passed in by the
 * previous screen, sends them to the server, and fills a result table from the reply. onCreate
 * reads the scores and starts the request with tjjgData. When a usable reply arrives, its data is
 * kept in the data field and setpager draws one row per test part. The back key and the back image
 * close both this screen and the PhysicalContent screen behind it, while the start button goes
 * back to PhysicalContent.
 */
package com.quavetor.explorer.spectest;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.model.TjcsResultBean;
import com.quavetor.publicclass.AddStb;
import com.quavetor.utils.UserUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * NewApi is suppressed here because setpager calls View.setBackground(Drawable).
 */
@SuppressLint("NewApi")
public class PhysicalResult extends BaseActivity{
	ImageView title_back;
	/**
	 * Raw score strings from the launching Intent; getStringExtra gives null when an extra is
	 * absent.
	 */
	String score1,score2,score3,score4,score5;
	Button btn_start;
	/**
	 * Set only by the tjjgData callback, and setpager reads it, so setpager must not run before a
	 * reply has been parsed.
	 */
	TjcsResultBean.TjjgData data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explorer_sptest_phy_result);
		title_back = (ImageView) findViewById(R.id.title_back);
		btn_start = (Button) findViewById(R.id.btn_start);
		Intent intent = this.getIntent();
		score1 = intent.getStringExtra("score1");
		score2 = intent.getStringExtra("score2");
		score3 = intent.getStringExtra("score3");
		score4 = intent.getStringExtra("score4");
		score5 = intent.getStringExtra("score5");
		Log.i("获取分数",score1+"---"+score2+"---"+score3+"---"+score4+"---"+score5);
		// The extras must be read before this call, because the request URL is built from score1
		// to score3.
		tjjgData();
		title_back.setOnClickListener(new MyOnClickListener());
		btn_start.setOnClickListener(new RetOnClickListener());
	}

	/**
	 * Back finishes the screen held in PhysicalContent.physicalContent as well as this one, so the
	 * user does not land back on the test content.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PhysicalContent.physicalContent.finish();
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}
	/**
	 * The request is sent only when UserUtil.checkUserId returns true; otherwise the table keeps
	 * its layout defaults.
	 */
	public void tjjgData() {
		if (UserUtil.checkUserId(this)) {
			AsyncHttpClient client = new AsyncHttpClient();
			// Each score is paired with a fixed type id, 1 to 3, and the current
			// XQApplication.userid is added as a query parameter of the GET request.
			String url = Contants.PHOTO_URL + "/XqTansuoAPI/tjscore?score1="
					+ score1 + "&typeid1=1&score2="+score2+"&typeid2=2&score3="
					+ score3+"&typeid3=3&userid="+XQApplication.userid;
			Log.i("体检提交地址及参数",url+"");
			client.get(url, new JsonHttpResponseHandler() {
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					if (response != null) {
						// Only a 200 reply is parsed; a non-null reply with any other status does
						// nothing.
						if (statusCode == 200) {
							Log.i("体检结果信息",response.toString());
							Gson gson = new Gson();
							// Gson maps the whole reply JSON onto TjcsResultBean, whose data
							// member holds the advice, states and comments.
							TjcsResultBean tjcsResultBean = gson.fromJson(response.toString(), TjcsResultBean.class);
							data = tjcsResultBean.data;
							if(data!=null&&!"".equals(data)){
							   setpager();
							   
							   // The result row is recorded with AddStb using type 4, only after
							   // the table has been drawn.
							   AddStb.add(PhysicalResult.this, 4);
							}
							
						}
					} else {
						// A null reply shows a network-error toast and leaves the table untouched.
						Toast.makeText(PhysicalResult.this,"网络异常", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	/**
	 * Fills three rows from the reply: state1/comment1 drive the tj_st views, state2/comment2 the
	 * tj_xl views and state3/comment3 the tj_sh views.
	 */
	public void setpager(){
		TextView tj_st1,tj_st2,tj_st3,tj_st_yx,tj_st_wz,tj_st_ct,tj_xl1,tj_xl2,tj_xl3,tj_xl_yx,tj_xl_wz,tj_xl_ct,tj_sh1,tj_sh2,tj_sh3,tj_sh_yx,tj_sh_wz,tj_sh_ct,tj_zxsjy;
		tj_st1 = (TextView) findViewById(R.id.tj_st1);
		tj_st2 = (TextView) findViewById(R.id.tj_st2);
		tj_st3 = (TextView) findViewById(R.id.tj_st3);
		tj_st_yx = (TextView) findViewById(R.id.tj_st_yx);
		tj_st_wz = (TextView) findViewById(R.id.tj_st_wz);
		tj_st_ct = (TextView) findViewById(R.id.tj_st_ct);
		tj_xl1 = (TextView) findViewById(R.id.tj_xl1);
		tj_xl2 = (TextView) findViewById(R.id.tj_xl2);
		tj_xl3 = (TextView) findViewById(R.id.tj_xl3);
		tj_xl_yx = (TextView) findViewById(R.id.tj_xl_yx);
		tj_xl_wz = (TextView) findViewById(R.id.tj_xl_wz);
		tj_xl_ct = (TextView) findViewById(R.id.tj_xl_ct);
		tj_sh1 = (TextView) findViewById(R.id.tj_sh1);
		tj_sh2 = (TextView) findViewById(R.id.tj_sh2);
		tj_sh3 = (TextView) findViewById(R.id.tj_sh3);
		tj_sh_yx = (TextView) findViewById(R.id.tj_sh_yx);
		tj_sh_wz = (TextView) findViewById(R.id.tj_sh_wz);
		tj_sh_ct = (TextView) findViewById(R.id.tj_sh_ct);
		tj_zxsjy = (TextView) findViewById(R.id.tj_zxsjy);
		// The advice text advice2 fills the shared summary view at the bottom.
		tj_zxsjy.setText(data.advice2);
		String state1 = data.state1;
		String comment1 = data.comment1;
		// A state that is not a decimal integer makes parseInt throw NumberFormatException out of
		// setpager.
		int stnum = Integer.parseInt(state1);
		// State 1, 2 or 3 picks which of the three cells gets the colour fill, the badge drawable
		// and label, and the matching text colour. For example, state "3" fills tj_st3 with
		// #A1E471 and gives tj_st_yx the explorer_lvse badge. Any other value leaves the row
		// unhighlighted.
		switch (stnum) {
		case 1:
			tj_st1.setBackgroundColor(Color.parseColor("#F39977"));
			tj_st1.setTextColor(Color.WHITE);
			tj_st_yx.setBackground(getResources().getDrawable(R.drawable.explorer_hs));
			tj_st_yx.setText("较差");
			tj_st_wz.setTextColor(Color.parseColor("#F39977"));
			break;
		case 2:
			tj_st2.setBackgroundColor(Color.parseColor("#5FCBEE"));
			tj_st2.setTextColor(Color.WHITE);
			tj_st_yx.setBackground(getResources().getDrawable(R.drawable.explorer_ls));
			tj_st_yx.setText("良好");
			tj_st_wz.setTextColor(Color.parseColor("#5FCBEE"));
			break;
		case 3:
			tj_st3.setBackgroundColor(Color.parseColor("#A1E471"));
			tj_st3.setTextColor(Color.WHITE);
			tj_st_yx.setBackground(getResources().getDrawable(R.drawable.explorer_lvse));
			tj_st_yx.setText("正常");
			tj_st_wz.setTextColor(Color.parseColor("#A1E471"));
			break;
		}
		// The comment is set whatever the state, including states outside 1 to 3.
		tj_st_ct.setText(comment1);
		String state2 = data.state2;
		String comment2 = data.comment2;
		// The second row uses the same three colour and badge choices as the first.
		int xlnum = Integer.parseInt(state2);
		switch (xlnum) {
		case 1:
			tj_xl1.setBackgroundColor(Color.parseColor("#F39977"));
			tj_xl1.setTextColor(Color.WHITE);
			tj_xl_yx.setBackground(getResources().getDrawable(R.drawable.explorer_hs));
			tj_xl_yx.setText("较差");
			tj_xl_wz.setTextColor(Color.parseColor("#F39977"));
			break;
		case 2:
			tj_xl2.setBackgroundColor(Color.parseColor("#5FCBEE"));
			tj_xl2.setTextColor(Color.WHITE);
			tj_xl_yx.setBackground(getResources().getDrawable(R.drawable.explorer_ls));
			tj_xl_yx.setText("良好");
			tj_xl_wz.setTextColor(Color.parseColor("#5FCBEE"));
			break;
		case 3:
			tj_xl3.setBackgroundColor(Color.parseColor("#A1E471"));
			tj_xl3.setTextColor(Color.WHITE);
			tj_xl_yx.setBackground(getResources().getDrawable(R.drawable.explorer_lvse));
			tj_xl_yx.setText("正常");
			tj_xl_wz.setTextColor(Color.parseColor("#A1E471"));
			break;
		}
		tj_xl_ct.setText(comment2);
		String state3 = data.state3;
		String comment3 = data.comment3;
		// The third row uses the same mapping again.
		int shnum = Integer.parseInt(state3);
		switch (shnum) {
		case 1:
			tj_sh1.setBackgroundColor(Color.parseColor("#F39977"));
			tj_sh1.setTextColor(Color.WHITE);
			tj_sh_yx.setBackground(getResources().getDrawable(R.drawable.explorer_hs));
			tj_sh_yx.setText("较差");
			tj_sh_wz.setTextColor(Color.parseColor("#F39977"));
			break;
		case 2:
			tj_sh2.setBackgroundColor(Color.parseColor("#5FCBEE"));
			tj_sh2.setTextColor(Color.WHITE);
			tj_sh_yx.setBackground(getResources().getDrawable(R.drawable.explorer_ls));
			tj_sh_yx.setText("良好");
			tj_sh_wz.setTextColor(Color.parseColor("#5FCBEE"));
			break;
		case 3:
			tj_sh3.setBackgroundColor(Color.parseColor("#A1E471"));
			tj_sh3.setTextColor(Color.WHITE);
			tj_sh_yx.setBackground(getResources().getDrawable(R.drawable.explorer_lvse));
			tj_sh_yx.setText("正常");
			tj_sh_wz.setTextColor(Color.parseColor("#A1E471"));
			break;
		}
		tj_sh_ct.setText(comment3);
	}
	/**
	 * Attached to title_back: that image closes both screens; a click from any other view closes
	 * only this one.
	 */
	class MyOnClickListener implements View.OnClickListener{
  
		public void onClick(View v) {
		   if(v.getId()== title_back.getId())
		   {
			   PhysicalContent.physicalContent.finish();
			   PhysicalResult.this.finish(); 
		   }else
		   {
			   PhysicalResult.this.finish(); 
		   }
		}
		
	}
	class RetOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PhysicalResult.this, PhysicalContent.class);
			// CLEAR_TOP reuses an existing PhysicalContent in the task and finishes the activities
			// above it, this one included, so the test restarts on that screen.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		
	}

}
