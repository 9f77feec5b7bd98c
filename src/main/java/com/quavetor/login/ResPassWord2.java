/*
 * Second step of a password reset: checks that the two password entries match and pass
 * RegexString.ispwd, then sends the mobile number, SMS code and new password to the resetpwd2
 * endpoint on a worker thread while a wait dialog is shown. A reply with code "1" clears
 * MainActivity.mainActivity and opens Login, "0" toasts a wrong code, and any other value toasts a
 * network error. Null, empty or "[]" replies produce no toast.
 */
package com.quavetor.login;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.quavetor.activity.BaseActivity;
import com.quavetor.main.MainActivity;
import com.quavetor.utils.NetWorkUtil;
import com.quavetor.utils.RegexString;

import org.json.JSONException;
import org.json.JSONObject;

public class ResPassWord2 extends BaseActivity{
	
	Button bt_pw_sub;
	EditText dx_code;
	EditText et_pwd;
	EditText et_res_pwd;
	
	String mobile;
	String code;
	JSONObject jsonObject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_res2);
		bt_pw_sub = (Button) findViewById(R.id.bt_pw_sub);
		dx_code = (EditText) findViewById(R.id.dx_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_res_pwd = (EditText) findViewById(R.id.et_res_pwd);
		// Set by ResPassWord1 under the mobile key; it is sent unchanged with the reset request.
		mobile = this.getIntent().getStringExtra("mobile");
		
		ImageView title_back = (ImageView) this.findViewById(R.id.title_back);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ResPassWord2.this.finish();
			}
		});
		
		bt_pw_sub.setOnClickListener(new ResLogOnClickListener());
	}
	
	/**
	 * Created with the activity, so runnables posted to it run on the main thread.
	 */
	private Handler mHandler = new Handler();
	
	class ResLogOnClickListener implements View.OnClickListener{

		String pwd;
		String respwd;
		String codest;
		@Override
		public void onClick(View v) {
			pwd = et_pwd.getText().toString();
			respwd = et_res_pwd.getText().toString();
			codest = dx_code.getText().toString();
			// The format result is computed first but only checked after the match test, so
			// mismatched entries always get the mismatch message.
			boolean ispwd = RegexString.ispwd(pwd);
			if(pwd.equals(respwd)){
				if(ispwd){
					
					waitDialog.show();
					new Thread(new Runnable(){
						@Override
						public void run() {
							String Json2 = NetWorkUtil.getData(Contants.PHOTO_URL + "/XqUserAPI/resetpwd2?mobile="+mobile+"&code="+codest+"&pwd="+pwd);
							Log.d("rmm","重置："+Json2);
							
							// The dismissal is posted before the reply is examined, so the dialog
							// closes on every path, including the replies that are ignored below.
							mHandler.post(new Runnable(){
								@Override
								public void run() {
									waitDialog.dismiss();
								}
							});
							
							if(Json2!=null&&!"".equals(Json2)&&!"[]".equals(Json2)){
								try {
									jsonObject = new JSONObject(Json2);
									code = jsonObject.getString("code");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// code is a field shared across clicks; if parsing throws, it
								// keeps its earlier value.
								if("1".equals(code)){
									Intent intent = new Intent(ResPassWord2.this,Login.class);
									MainActivity.mainActivity = null;
									startActivity(intent);
								}else if("0".equals(code)){
									// Preparing a Looper lets the toast be shown from this worker
									// thread; loop then blocks the thread from finishing.
									Looper.prepare();
										Toast.makeText(ResPassWord2.this, "验证码错误", Toast.LENGTH_SHORT).show();
									Looper.loop();
								}else{
									Looper.prepare();
										Toast.makeText(ResPassWord2.this, "网络异常", Toast.LENGTH_SHORT).show();
									Looper.loop();
								}
							}
						}
					}).start();
				}else{
					Toast.makeText(ResPassWord2.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(ResPassWord2.this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
