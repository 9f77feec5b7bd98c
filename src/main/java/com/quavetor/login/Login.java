/*
 * Shows the login screen and signs the user in by phone and password, or through SINA or QQ
 * authorization. Each route fills the shared profile fields from the server reply and writes them
 * to the "userlogin" session preferences; the password route also writes the "jzuserlogin"
 * remembered-credentials preferences. Both routes then log into the chat server with husername
 * through inithx. If MainActivity is not running it is started, and then this screen finishes.
 * Pressing back with no MainActivity opens a dialog whose confirm button stops playback, removes
 * the floating view, clears both preference files, logs out of chat and broadcasts EXIT_APP.
 */
package com.quavetor.login;

import com.quavetor.globle.Contants;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.quavetor.activity.BaseActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.main.MainActivity;
import com.quavetor.main.frag.ExplorerFragment;
import com.quavetor.service.AgreeService;
import com.quavetor.utils.Player;
import com.quavetor.utils.RegexString;

import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆类
 * 
 */
public class Login extends BaseActivity {
	Button btn_login;
	TextView tv_register;
	LinearLayout ll_forget_pwd;
	LinearLayout ll_sinalog,ll_qqlog;
	private String urlPer;
	String name;
	/**
	 * The profile fields userid, huiyuan, photo, name and husername are filled by whichever login
	 * reply arrives last. inithx reads husername.
	 */
	String husername;
	String photo, token;
	/**
	 * token_type is set by YmOnClickListener ("1" for SINA, "2" for QQ) and sent by sfLogin.
	 */
	String userid, huiyuan, token_type, access_token;
	/**
	 * userconfig holds the current session. jzuserconfig holds the remembered phone and password
	 * that JzLogin fills back in.
	 */
	SharedPreferences userconfig, jzuserconfig;

	UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		btn_login =(Button) findViewById(R.id.btn_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		ll_forget_pwd = (LinearLayout) findViewById(R.id.ll_forget_pwd);
		ll_sinalog = (LinearLayout) findViewById(R.id.ll_sinalog);
		ll_qqlog = (LinearLayout) findViewById(R.id.ll_qqlog);
		userconfig = getSharedPreferences("userlogin", Context.MODE_PRIVATE);
		jzuserconfig = getSharedPreferences("jzuserlogin",
				Context.MODE_PRIVATE);

		// 回填记住的账号和密码
		JzLogin();
		urlPer = getResources().getString(R.string.urlpre);
		btn_login.setOnClickListener(new LoginOnClickListener());
		tv_register.setOnClickListener(new RegisOnClickListener());
		ll_forget_pwd.setOnClickListener(new ResOnClickListener());
		// 第三方登录的登录操作
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Registers the QQ handler before the QQ button can start authorization.
		add();
		ll_sinalog.setOnClickListener(new YmOnClickListener());
		ll_qqlog.setOnClickListener(new YmOnClickListener());
	}

	/**
	 * 记住密码：把保存的账号和密码填入输入框
	 * 
	 */
	public void JzLogin() {
		// The "" defaults leave both inputs empty when nothing is remembered or after the exit
		// dialog cleared the file.
		String jzusername = jzuserconfig.getString("username", "");
		String jzpwd = jzuserconfig.getString("userpsd", "");
		EditText et_phone = (EditText) findViewById(R.id.et_phone);
		EditText et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_phone.setText(jzusername);
		et_pwd.setText(jzpwd);
	}
	/**
	 * Both dialog buttons share this listener. Only the positive button acts; the negative one
	 * falls through to default and just closes the dialog.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确认"按钮退出程序
				/** 停止音频播放 */
				Player player = null;
				MediaPlayer mPlayer = null;
				player = ExplorerFragment.player;
				mPlayer = ExplorerFragment.mPlayer;
				// Playback is stopped and the static player references cleared only while audio is
				// playing. Otherwise they are left as they are.
				if ((player != null) && (mPlayer != null)
						&& (mPlayer.isPlaying()))

				{

					player.stop();
					ExplorerFragment.player = null;
					ExplorerFragment.mPlayer = null;
				}
				/** 结束服务 */
				AgreeService.serint=0;
				XQApplication.photo="";
				XQApplication.userid="";
				XQApplication.username="";
				WindowManager wm1 = (WindowManager) getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);

				// The service is stopped only when a floating view exists, after that view has
				// been removed from the window manager.
				if (AgreeService.floatView != null) {
					wm1.removeView(AgreeService.floatView);
					AgreeService.floatView = null;
					Intent intent = new Intent(Login.this, AgreeService.class);
					stopService(intent);
				}

				// Wiping both files means the next JzLogin shows empty fields and no session
				// remains.
				userconfig.edit().clear().commit();
				jzuserconfig.edit().clear().commit();

				EMChatManager.getInstance().logout(null);
				
				// Other activities listening for EXIT_APP receive this broadcast before this
				// activity finishes.
				Intent intent = new Intent(BaseActivity.EXIT_APP);
				sendBroadcast(intent);
				finish();
				
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 确定退出
		boolean bool = false;
		// Back is always consumed (returns true). It goes to normal back handling when
		// MainActivity is alive, otherwise it asks for confirmation. Other keys return false.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			if(MainActivity.mainActivity!=null){
				onBackPressed();
			}else{
				AlertDialog isExit = new AlertDialog.Builder(this).create();
				isExit.setTitle("系统提示");
				isExit.setMessage("确定要退出吗");
				isExit.setButton("确定", listener);
				isExit.setButton2("取消", listener);
				isExit.show();
			}	
			bool = true;
		}
		return bool;
	}

	// 第三方登录的操作的东西

	class YmOnClickListener  implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_sinalog:
				waitDialog.show();
				// The token_type set just after this call is the value that sfLogin later sends.
				sfLog(SHARE_MEDIA.SINA);
				token_type = "1";
				break;

			case R.id.ll_qqlog:
				waitDialog.show();
				sfLog(SHARE_MEDIA.QQ);
				token_type = "2";
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 调用第三方授权
	 * 
	 * @param platform
	 */
	public void sfLog(final SHARE_MEDIA platform) {
		// 获取相关授权信息
		mController.doOauthVerify(Login.this, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
						Toast.makeText(Login.this, "授权开始", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						waitDialog.dismiss();
						
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// Initial token from the authorization bundle. The platform-info reply
						// below replaces it if that reply carries one.
						access_token = value.getString("access_token");
						// 获取相关授权信息
						Toast.makeText(Login.this, "授权完成", Toast.LENGTH_SHORT)
								.show();
						mController.getPlatformInfo(Login.this, platform,
								new SocializeListeners.UMDataListener() {
									@Override
									public void onStart() {
										Toast.makeText(Login.this, "获取平台数据开始...",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onComplete(int status,
											Map<String, Object> info) {
										// Only status 200 with a non-null map leads to sfLogin;
										// any other result only writes a log line.
										if (status == 200 && info != null) {
											StringBuilder sb = new StringBuilder();
											Set<String> keys = info.keySet();
											// Only key names are logged, so token values never
											// reach the log.
											for (String key : keys) {
												// 只记录键名，不把令牌等值写入日志
												sb.append(key
														+ "\r\n");
												
											}
											Log.d("TestData", sb.toString());
											if (info.get("access_token") != null) {
												// Concatenating with "" turns whatever object the
												// map holds into a String.
												access_token = "" + info.get("access_token");
											}
											sfLogin(access_token);
										} else {
											Log.d("TestData", "发生错误：" + status);
										}
									}
								});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						waitDialog.dismiss();
					}
				});

	}

	// 添加QQ平台
	public void add() {
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(Login.this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			// Forwards the SSO result to the handler registered for this requestCode. Without
			// this, the authorization callbacks in sfLog are not completed.
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

	}

	//第三方登录联网接口
	public void sfLogin(String token) {
		waitDialog.show();
		AsyncHttpClient client_sf = new AsyncHttpClient();
		RequestParams params_sf = new RequestParams();
		params_sf.put("token_type", token_type);
		params_sf.put("token", token);
		// Sends token_type and the platform token as GET parameters.
		client_sf.get(Contants.PHOTO_URL + "/XqUserAPI/doThirdPartyAdd",
				params_sf, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						waitDialog.dismiss();
						String status = null;
						// Replies with any status other than 200 are ignored apart from dismissing
						// the dialog.
						if (statusCode == 200) {
							try {
								userid = response.getJSONObject("data")
										.get("id").toString();
								huiyuan = response.getJSONObject("data")
										.get("huiyuan").toString();
								photo = response.getJSONObject("data")
										.get("photo").toString();
								name = response.getJSONObject("data")
										.get("name").toString();
								husername = response.getJSONObject("data")
										.get("husername").toString();
								// status is read after the data fields, so a missing data field
								// throws first and leaves status null, which leads to the failure
								// toast below.
								status = (String) response.get("code");
								String msg = (String) response.get("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (status != null && "1".equals(status)) {
								SharedPreferences.Editor edit = userconfig.edit();
								// The clear wipes the whole session file, so only these five keys
								// remain. Unlike the password route, no "userpsd" is written.
								edit.clear();
								edit.putString("username", name).commit();
								edit.putString("userid", userid).commit();
								edit.putString("userstatus", "1").commit();
								edit.putString("husername", husername).commit();
								edit.putString("photo", photo).commit();

								// jzusername
								SharedPreferences.Editor jzedit = jzuserconfig.edit();
								// Only husername is updated here, so the remembered phone and
								// password stay as they were.
								jzedit.putString("husername", husername).commit();
								inithx();
								Toast.makeText(Login.this, "登录成功",
										Toast.LENGTH_SHORT).show();
								setResult(RESULT_OK);
								// 如果mianactivity 没启动的话就启动mainactivity
								if (MainActivity.mainActivity == null) {
									Intent intent = new Intent(Login.this,
											MainActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("fg",3 );
									startActivity(intent);
								}
								finish();
							}else if (status == null | "0".equals(status)) {
								Toast.makeText(Login.this, "登录失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}	

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						waitDialog.dismiss();
						Toast.makeText(Login.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});

	}
	
	//登录环信
	public void inithx(){
		// Logs into chat with the husername from the reply and the fixed password "123456", the
		// same value stored in the application on success.
		EMChatManager.getInstance().login(husername,"123456",new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				// Stores the credentials and loads groups and conversations on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// 存储用户名
						XQApplication.getInstance().setUserName(husername);
						XQApplication.getInstance().setPassword("123456");
						// 更新群组和会话
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();

						Log.i("hx", "登陆聊天服务器成功！");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				Log.i("hx", "登陆聊天服务器失败！");

			}
		});
	}
	/**
	 * 跳转到注册界面
	 * 
	 */
	class RegisOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Login.this, Regis.class);
			startActivity(intent);
		}

	}

	/**
	 * 找回密码
	 * 
	 */
	class ResOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Login.this, ResPassWord1.class);
			startActivity(intent);
		}

	}

	class LoginOnClickListener implements  View.OnClickListener {
		/**
		 * Kept as listener fields so the asynchronous response handler can store the same values
		 * that were sent.
		 */
		String username;
		String pwd;
		@Override
		public void onClick(View v) {
			EditText et_phone = (EditText) findViewById(R.id.et_phone);
			EditText et_pwd = (EditText) findViewById(R.id.et_pwd);
			username = et_phone.getText().toString();
			// Input that is not a valid phone number stops here, before any request is sent.
			if(!RegexString.isPhoneNumber(username)){
				Toast.makeText(Login.this,
						"请输入正确的手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			pwd = et_pwd.getText().toString();
			if (username != null && !"".equals(username)) {

				// 出现等待按钮
				btn_login.setText("正在登录");
				waitDialog.show();
				try {
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("username", username);
					params.put("pwd", pwd);
					// POSTs the phone and password. The reply's status "1" means success and "0"
					// means a wrong account or password.
					client.post(Contants.PHOTO_URL + "/XqUserAPI/login", params,
							new JsonHttpResponseHandler() {
								String status;
								String message;
								@Override
								public void onSuccess(int statusCode,
										Header[] headers,
										JSONObject response) {
									super.onSuccess(statusCode, headers, response);
									if (statusCode == 200) {
										try {
											
											waitDialog.dismiss();
											// The button text changes before status is checked;
											// the "0" branch puts it back.
											btn_login.setText("登录成功");
											// get throws when status or message is missing. status
											// then stays null, and neither branch below runs.
											status = response.get("status").toString();										
											message = response.get("message").toString();
											if (status == null || "0".equals(status)) {
												waitDialog.dismiss();
												btn_login.setText("登录");
												Toast.makeText(
														Login.this,
														"密码或账户错误", Toast.LENGTH_SHORT)
														.show();
												return;
											}
											// The profile is taken from the first element of the
											// result array.
											JSONObject jsobjet = response.getJSONArray("result")
													.getJSONObject(0);
											userid = jsobjet.get("user_id").toString();
											huiyuan = jsobjet.get("huiyuan").toString();
											photo = jsobjet.get("photo").toString();
											name = jsobjet.get("name").toString();
											husername = jsobjet.get("husername").toString();
											// The static userid is set here, before the status
											// check below.
											XQApplication.userid=userid;
										} catch (JSONException e) {
											e.printStackTrace();
										}
										if (status != null && "1".equals(status)) {
											//获得sp，存储用户的登录状态，记住用户名，用户密码，用户id
											SharedPreferences.Editor edit = userconfig.edit();
											// Every put commits at once. The session file stores
											// the phone, id, status flag, password, husername and
											// photo.
											edit.putString("username", username)
													.commit();
											edit.putString(
													"userid", userid)
													.commit();
											edit.putString("userstatus", "1")
													.commit();
											edit.putString("userpsd", pwd)
													.commit();
											edit.putString("husername", husername)
													.commit();
											edit.putString("photo", photo)
											.commit();



											// jzusername
											SharedPreferences.Editor jzedit = jzuserconfig.edit();
											// Remembered credentials that JzLogin fills back into
											// the inputs next time.
											jzedit.putString("username",
													username).commit();
											jzedit.putString("userpsd", pwd)
											.commit();
											jzedit.putString("husername", husername)
											.commit();

											Toast.makeText(Login.this, "登录成功",
													Toast.LENGTH_SHORT).show();
											// Chat login starts after the preferences are saved
											// and runs asynchronously while this screen finishes.
											inithx();
											setResult(RESULT_OK);
											// 如果mianactivity 没启动的话就启动mainactivity
											if (MainActivity.mainActivity == null) {
												Intent intent = new Intent(Login.this,
														MainActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.putExtra("fg",3 );
												startActivity(intent);
											}								
											finish();	
										}
									}
								}

								@Override
								public void onFailure(int statusCode, Header[] headers,
										byte[] responseBody, Throwable error) {
									waitDialog.dismiss();
									btn_login.setText("登录");
									Toast.makeText(Login.this, "网络异常", Toast.LENGTH_SHORT).show();
								}
							});
				} catch (Exception e) {
					// Covers exceptions thrown while the request is built or sent, and restores
					// the button and dialog.
					e.printStackTrace();
					waitDialog.dismiss();
					btn_login.setText("登录");
				}

			}else{
				// Reached only when the phone input is empty.
				Toast.makeText(Login.this, "手机格式不正确", Toast.LENGTH_SHORT)
				.show();
			}
		}	
	}
}
