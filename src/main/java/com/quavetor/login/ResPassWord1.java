/*
 * First step of a password reset: sends the typed phone number to the resetpwd1 endpoint on a
 * worker thread and reads the code field of the JSON reply. "1" opens ResPassWord2 with the number
 * as the mobile extra, "0" toasts an account error, and any other value toasts a network error.
 * The toasts are shown from the worker thread itself by preparing a Looper on it.
 */
package com.quavetor.login;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.quavetor.activity.BaseActivity;
import com.quavetor.utils.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResPassWord1 extends BaseActivity {
	
	Button bt_res_ps2;
	EditText et_phone;
	JSONObject jsonObject;
	/**
	 * Kept across clicks, so if a later reply fails to parse, the value from the previous reply
	 * decides the branch.
	 */
	String code;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_res);
		bt_res_ps2 = (Button) findViewById(R.id.bt_res_ps2);
		et_phone = (EditText) findViewById(R.id.et_phone);
		bt_res_ps2.setOnClickListener(new ResPw2OnClickListener());
		
		ImageView title_back = (ImageView) this.findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResPassWord1.this.finish();
			}
		});
	}
	
	class ResPw2OnClickListener implements View.OnClickListener{
		/**
		 * Read by the worker thread after the click handler captures the typed number.
		 */
		String mobile;
		@Override
		public void onClick(View arg0) {
			mobile = et_phone.getText().toString();
			
			new Thread(new Runnable(){
				@Override
				public void run() {
					String Json = NetWorkUtil.getData(Contants.PHOTO_URL + "/XqUserAPI/resetpwd1?"+"mobile="+mobile);
					Log.d("rmm","获取验证码："+Json);
					 
					try {
						jsonObject = new JSONObject(Json);
						code = jsonObject.getString("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if("1".equals(code)){
						Intent intent = new Intent(ResPassWord1.this,ResPassWord2.class);
						intent.putExtra("mobile", mobile);
						startActivity(intent);
					}else if("0".equals(code)){		
						// Looper.loop does not return, so this worker thread keeps running after
						// the toast is shown.
						Looper.prepare();	
						Toast.makeText(ResPassWord1.this, "账号错误", Toast.LENGTH_SHORT).show();
						Looper.loop();
					}else{
						Looper.prepare();	
						Toast.makeText(ResPassWord1.this, "网络异常", Toast.LENGTH_SHORT).show();
						Looper.loop();
					}
				}
			}).start();
		}
	}
}
