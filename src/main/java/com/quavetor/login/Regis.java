/*
 * Collects a phone number and asks the server, on a background thread, to start registration for
 * it through the register endpoint. The code field of the JSON reply decides the outcome: "1"
 * opens RegisSet with the number as the phoneNumber extra, "0" toasts that the number is already
 * registered, and any other value toasts a network error. Toasts are posted back with
 * runOnUiThread because the request runs off the main thread.
 */
package com.quavetor.login;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.quavetor.activity.BaseActivity;
import com.quavetor.utils.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Regis extends BaseActivity {
	
	Button btn_get_auth_code;
	Button btn_phone_clear;
	EditText et_phone;
	/**
	 * Written on the UI thread by the click handler and read by the worker thread it starts; each
	 * click overwrites it.
	 */
	String phoneNumber;
	LinearLayout ll_phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regis);
		
		ImageView title_back = (ImageView) this.findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Regis.this.finish();
			}
		});
		
		btn_phone_clear = (Button) this.findViewById(R.id.btn_phone_clear);
		et_phone = (EditText) this.findViewById(R.id.et_phone);
		btn_phone_clear.setOnClickListener(new ClearOnClickListener());
		
		btn_get_auth_code = (Button) findViewById(R.id.btn_get_auth_code);
		btn_get_auth_code.setOnClickListener(new StOnClickListener());
	}
	
	class ClearOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			if(et_phone.getText() != null){
				et_phone.setText("");
			}
		}
	}
	
	class StOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Looks the field up again by the same view id, so it refers to the same view as the
			// et_phone field.
			EditText et_phone = (EditText) findViewById(R.id.et_phone);
			phoneNumber = et_phone.getText().toString();
				
			new Thread(new Runnable(){
				// Starts empty, so if parsing throws before code is assigned, neither known value
				// matches and the network-error toast is shown.
				String code = "";
				JSONObject jsonObject;
				@Override
				public void run() {
					// The typed text is appended as is, with no encoding or validation, as the
					// mobile query parameter.
					String Json = NetWorkUtil.getData(Contants.PHOTO_URL + "/XqUserAPI/register?mobile="+phoneNumber);
					Log.d("rmm","获取验证码："+Json);
					
					try {
						jsonObject = new JSONObject(Json);
						code = jsonObject.getString("code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if("1".equals(code)){
						Intent intent = new Intent(Regis.this,RegisSet.class);
						// RegisSet reads the number back under this same key and uses it for both
						// resend and submit.
						intent.putExtra("phoneNumber", phoneNumber);
						startActivity(intent);
					}else if("0".equals(code)){
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(Regis.this, "已被注册", Toast.LENGTH_SHORT).show();
							}
						});
					}else{
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(Regis.this, "网络异常", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}
	}
	
}
