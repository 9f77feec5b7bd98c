/*
 * Second registration step: takes the SMS code and a password for the number passed in as
 * phoneNumber and submits them to the checkcode endpoint. A 60-second countdown starts when the
 * screen opens and keeps the resend button disabled and grey until it finishes. Pressing resend
 * restarts the countdown and asks the register endpoint for a new code. Submission runs on a
 * worker thread that reports back to myHandler by message what, and on success it also clears
 * MainActivity.mainActivity and opens Login.
 */
package com.quavetor.login;

import com.quavetor.globle.Contants;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.quavetor.activity.BaseActivity;
import com.quavetor.main.MainActivity;
import com.quavetor.utils.NetWorkUtil;
import com.quavetor.utils.RegexString;
import com.quavetor.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisSet extends BaseActivity {
	Button btn_register;
	Button btn_resend;
	EditText et_pwd;
	EditText et_auth_code;
	
	/**
	 * Message codes for myHandler. The Handler is built while the activity is constructed, so it
	 * is tied to the main looper and can show toasts for the worker thread.
	 */
	static final int CODE_REFUSED = 1;
	static final int NETWORK_ERROR = 2;
	static final int REGISTERED = 3;
	
	String mobile;
	String pwd;
	String code;
	
	SharedPreferences userregister;
	
	Handler myHandler = new Handler(){ 
		@Override
		public void handleMessage(Message msg) {
			// NETWORK_ERROR has no case of its own and falls to the default branch.
			switch(msg.what){
			case CODE_REFUSED :
				Toast.makeText(RegisSet.this, "验证码错误或密码格式不正确", Toast.LENGTH_SHORT).show();
				break;
			case REGISTERED :
				Toast.makeText(RegisSet.this, "注册成功", Toast.LENGTH_SHORT).show();
				break;
			default :
				Toast.makeText(RegisSet.this, "网络错误", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regisset);
		btn_register = (Button) this.findViewById(R.id.btn_register);
		et_auth_code = (EditText) this.findViewById(R.id.et_auth_code);
		et_pwd = (EditText) this.findViewById(R.id.et_pwd);
		mobile = this.getIntent().getStringExtra("phoneNumber");
		
		btn_register.setOnClickListener(new LogOnClickListener());
		init();
	}
	
	private void init()
	{
		// 60000 ms in total with 1000 ms ticks, so the label counts down from about 60 to 1 before
		// onFinish re-enables the button.
		time = new TimeCount(60000, 1000);
		time.start();
		btn_resend = (Button) findViewById(R.id.btn_resend);
		btn_resend.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Calling start on the existing timer restarts it at the full 60 seconds.
				time.start();
				new Thread(new Runnable(){
					JSONObject jsonObject;
					String code;
					@Override
					public void run() {
						String Json = NetWorkUtil.getData(Contants.PHOTO_URL + "/XqUserAPI/register?mobile="+mobile);
						Log.d("rmm","获取验证码："+Json);
						
						try {
							jsonObject = new JSONObject(Json);
							code = jsonObject.getString("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}});
	}
	
	private TimeCount time;
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			btn_resend.setText("重新验证");
			// Opaque near-black text restores the active look after the light grey (187, 187, 187)
			// used while counting.
			btn_resend.setTextColor(Color.argb(255, 17, 17, 17));
			btn_resend.setBackgroundResource(R.drawable.login_rep_send);
			btn_resend.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			// Every tick disables the button, so it stays unclickable for the whole countdown,
			// including after a restart.
			btn_resend.setClickable(false);
			btn_resend.setTextColor(Color.argb(255, 187, 187, 187));
			// Integer division truncates, so 42500 ms left shows 42.
			btn_resend.setText(millisUntilFinished /1000+"秒后重发");
		}
	}
	
	class LogOnClickListener implements View.OnClickListener{
		JSONObject jsonObject;
		/**
		 * Shadows the activity's code field. It first holds the typed code, and the worker then
		 * overwrites it with the server's code value, so the branches below test the server's
		 * answer.
		 */
		String code;
		@Override
		public void onClick(View v) {
			pwd = et_pwd.getText().toString();
			code = et_auth_code.getText().toString();
			// An empty code is reported first, and the password format is checked only if a code
			// is present.
			if(StringUtils.isNull(code)){
				Toast.makeText(RegisSet.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
			}else if(!RegexString.ispwd(pwd)){
				Toast.makeText(RegisSet.this, "请输入正确的密码格式", Toast.LENGTH_SHORT).show();
			}else{
				new Thread(new Runnable(){
					@Override
					public void run() {
						// user_type is fixed at 1, and every value goes into the query string
						// unencoded.
						String Json2 = NetWorkUtil.getData(Contants.PHOTO_URL + "/XqUserAPI/checkcode?mobile="+mobile+"&code="+code+"&pwd="+pwd+"&user_type="+1);
						Log.d("rmm","注册："+Json2);
						// A null reply sends no message, so no toast appears in that case.
						if(Json2!=null){
							try {
								jsonObject = new JSONObject(Json2);
								code = jsonObject.getString("code");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if("1".equals(code)){
								Message message = new Message();
								message.what = REGISTERED;
								myHandler.sendMessage(message);
								Intent intent = new Intent(RegisSet.this,Login.class);
								// Cleared before Login is started, right after the success message
								// is queued.
								MainActivity.mainActivity = null;
								startActivity(intent);		
							}else if("0".equals(code)){
								Message message = new Message();
								message.what = CODE_REFUSED;
								myHandler.sendMessage(message);
							}else{
								Message message = new Message();
								message.what = NETWORK_ERROR;
								myHandler.sendMessage(message);
							}
						}
					}
				}).start();
			}
		}
	}
}
