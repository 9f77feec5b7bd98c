/*
 * Reminds the logged-in user of an upcoming booking by polling two HTTP endpoints. A background
 * thread checks once a minute, with no wait before the first check. It fetches the user's booking
 * list and the server's current time, then works out how many minutes remain until the booking
 * starts and ends. As the start nears, the reminders grow: a status-bar notification, then a
 * looping ringtone, vibration and a floating call button. The button is removed near the end of
 * the booking. The thread never touches windows itself; it posts message codes to mHandler, and
 * the handler adds or removes the floating views.
 */
package com.quavetor.service;

import com.quavetor.globle.Contants;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.quavetor.activity.VoiceCallActivity;
import com.quavetor.globle.XQApplication;
import com.quavetor.main.Guide;
import com.quavetor.utils.DataCruUtil;
import com.quavetor.utils.StringUtils;
import com.quavetor.utils.UserUtil;
import com.quavetor.view.FloatView;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AgreeService extends Service {
	/** 通知ID **/
	private int messageNotificationID = 1000;

	/**
	 * Built once in onCreate and reused by every reminder; because notify always passes
	 * messageNotificationID, a later reminder replaces the earlier one instead of stacking.
	 */
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	public Vibrator vibrator; // 震动
	/**
	 * stime and fwqtime keep the last values fetched; a failed request or a reply without a
	 * booking does not clear them, so the timing checks run on the previous values.
	 */
	String stime = "";// 预约开始时间
	/**
	 * Public static so it can be read outside the service; it is also passed to VoiceCallActivity
	 * as the "etime" extra.
	 */
	public static String etime;// 预约结束时间
	String fwqtime = "";// 服务器时间
	private WindowManager windowManager = null;
	/** 轮询预约的线程，服务结束时停止 */
	private Thread mthread;

	/** 窗口管理器所需的布局文件 **/
	private WindowManager.LayoutParams windowManagerParams = null;

	public MediaPlayer mMediaPlayer;

	/**
	 * Message codes sent from the polling thread to mHandler; STATUS4 is accepted but does
	 * nothing.
	 */
	static final int SHOW_FLOAT = 1;
	static final int SHOW_PREPARE_FLOAT = 2;
	static final int REMOVE_PREPARE_FLOAT = 3;
	static final int STATUS4 = 4;
	
	/**
	 * Set to 1 from one minute before the start until the end window, and reset to 0 inside the
	 * end window.
	 */
	public static int yystart=0;//预约状态
	
	/**
	 * Each counter limits one reminder stage to a single firing per booking; all three go back to
	 * 0 in the end window.
	 */
	static int notifynum1 = 0;// 预约提醒次数
	static int notifynum2 = 0;// 预约提醒次数
	static int notifynum3 = 0;// 预约提醒次数
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	/**
	 * startCreateView removes floatView before adding prepareFloat, so the two are not on screen
	 * together.
	 */
	public static FloatView floatView=null;//显示第一个FloatView
	public static FloatView prepareFloat = null;//显示第二个FloatView
	/**
	 * 0 until onStartCommand sets it to 1; a poll that finds more than one minute before the start
	 * then moves it to 2.
	 */
	public static int serint=0;//0为未提醒
	
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOW_FLOAT:
				createView();
				break;
			case SHOW_PREPARE_FLOAT:
				startCreateView();
				break;
			case REMOVE_PREPARE_FLOAT:
				// The null check lets this message arrive repeatedly: it is sent on every poll
				// inside the end window.
				if (prepareFloat != null) {
					windowManager.removeView(prepareFloat);
					prepareFloat = null;
				}
				break;
			case STATUS4:

				break;

			default:
				break;
			}
		}
	};

	public void onCreate() {
		super.onCreate();
		// 定义通知栏展现的内容信息

		messageNotification = new Notification();
		messageNotification.icon = R.drawable.quavetor_icon;// 图标
		messageNotification.tickerText = "心期天温馨提示";// 状态栏显示的提示
		messageNotification.defaults = Notification.DEFAULT_SOUND;

		messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);// 获取通知管理器
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除

		messageIntent = new Intent(this, Guide.class);// 点击该通知后要跳转的Activity
		// Request code 0 with FLAG_IMMUTABLE; tapping the notification opens Guide.
		messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, PendingIntent.FLAG_IMMUTABLE);

		// Polling starts as soon as the service is created, even before any start command arrives.
		mthread = new Thread(new AgrRunble());
		mthread.start();
		System.out.println("创建服务.............");

	}

	public int onStartCommand(Intent intent, int flags, final int startId) {
		System.out.println("启动服务.......");
		serint=1;
		return super.onStartCommand(intent, flags, startId);
	}

	public void onDestroy() {
		System.out.println("关闭服务.............");
		// Ends the polling loop: a sleeping thread gets InterruptedException and returns; a thread
		// inside an HTTP request keeps the interrupt flag, and its next sleep throws at once.
		mthread.interrupt();
		WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		if (floatView != null) {
			wm.removeView(floatView);
			floatView = null;
		}
		if (prepareFloat != null) {
			wm.removeView(prepareFloat);
			prepareFloat = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 创建显示预约时间的悬浮窗
	 */
	private void createView() {
		// Shows the booking reminder icon; tapping it shows a toast with the start time.
		floatView = new FloatView(getApplicationContext());
		floatView.setOnClickListener(new XfOnClickListener());
		// 设置LayoutParams(全局变量）相关参数
		floatView.setImageResource(R.drawable.ico_dianhuawei);
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// The LayoutParams object comes from XQApplication and is changed in place each time, so
		// both floating views end up with the same settings.
		windowManagerParams = ((XQApplication) getApplication())
				.getWindowParams(); // 悬浮窗属性
		// TYPE_PHONE draws the view above other apps, which needs the system overlay permission.
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 系统提示类型,重要
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// The view takes no key focus, and touches outside it go to whatever is underneath.
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		windowManagerParams.x = 0;
		windowManagerParams.y = 0;

		// 设置悬浮窗口长宽数据
		windowManagerParams.width = 140;
		windowManagerParams.height = 140;

		windowManager.addView(floatView, windowManagerParams);

	}
	private void startCreateView(){
		// SHOW_PREPARE_FLOAT is sent on every poll while the booking runs, so the previous button
		// is removed first; otherwise a new one would be stacked each minute.
		if (prepareFloat != null) {
			windowManager.removeView(prepareFloat);
			prepareFloat = null;
		}
		prepareFloat = new FloatView(getApplicationContext());
		prepareFloat.setOnClickListener(new StartOnClickListener());
		// 设置LayoutParams(全局变量）相关参数
		prepareFloat.setImageResource(R.drawable.ico_dianhuaboda);
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		if (floatView!=null) {
			windowManager.removeView(floatView);
			floatView=null;
		}
		
		windowManagerParams = ((XQApplication) getApplication()).getWindowParams(); // 悬浮窗属性
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE; // 系统提示类型,重要
		windowManagerParams.format = PixelFormat.RGBA_8888;
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		windowManagerParams.x = 0;
		windowManagerParams.y = 0;

		windowManagerParams.width = 140;
		windowManagerParams.height = 140;

		windowManager.addView(prepareFloat, windowManagerParams);

		
	}


	/**
	 * Returns the user's default ringtone, which can be null when none is set.
	 */
	private Uri getSystemDefultRingtoneUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(this,
				RingtoneManager.TYPE_RINGTONE);
	}
	/**
	 * Written by the polling thread and read by the click listeners on the main thread.
	 */
	private String userid;
	private String id;//预约id
	private String name;//助理姓名
	public String husername;//环信用户id
	class AgrRunble implements Runnable {
		/**
		 * The loop skips the sleep while this is 0, so the first check runs immediately.
		 */
		int spint = 0;
		public void run() {
			while (true) {
				try {
					if (spint != 0)
						// 休眠1分钟
						Thread.sleep(60000);
					spint++;
					SharedPreferences sp = getSharedPreferences("userlogin",
							Context.MODE_PRIVATE);
					userid = sp.getString("userid", "");
					// 通知内容
					String serverMessage = "亲！您的预约时间再快到了哟，请做好准备。";
					// An empty stored userid or the value "no" counts as logged out, and no
					// request is sent.
					if (StringUtils.isNull(userid)||"no".equals(userid)) {
						// 未登录
						Log.i("服务信息", "没有登录，用户id:" + userid);
					} else {

						// 请求订单
						messageNotification.setLatestEventInfo(getApplicationContext(), "心期天温馨提示", ""+serverMessage, messagePendingIntent);
						
						String baseUrl;
						baseUrl = Contants.PHOTO_URL + "/XqUserAPI/mybooklist?userid="+ userid;

						HttpGet getMethod = new HttpGet(baseUrl);
						HttpClient httpClient = new DefaultHttpClient();
						try {
							HttpResponse response = httpClient.execute(getMethod); // 发送GET请求
							int code = response.getStatusLine().getStatusCode();
							// Only a 200 reply is parsed; any other status leaves the booking
							// fields as they were.
							if ((code == 200) && (response != null)) {
								String strResult = "" + EntityUtils.toString(response.getEntity(), "utf-8");
								JSONObject jsonobject = new JSONObject(strResult);// 将String封装成JSONObject
								String orderCode = jsonobject.get("code").toString();// 获取服务器返回
								if ("1".equals(orderCode)) {
									// 有订单
									JSONArray jsonarray = jsonobject.getJSONArray("data"); // 若为JsonArray则用JSONArray接收，若为JsonObject用JSONObject接收
									// Only the first booking in "data" is used.
									JSONObject orderjson = jsonarray.getJSONObject(0); // 转换成JsonObject
									stime = orderjson.get("stime").toString(); // 取出相应数据
									etime = orderjson.get("etime").toString(); // 取出相应数据
									id = orderjson.get("id").toString(); // 取出相应数据
									name = orderjson.get("name").toString(); // 取出相应数据
									husername = orderjson.get("husername").toString(); // 取出相应数据
									Log.i("预约信息", "开始时间：" + stime);
									Log.i("预约信息", "结束时间：" + etime);
								} else {
									// 其他错误
									Log.i("预约信息", "暂无预约订单");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						/****************************获取服务器当前时间信息****************************/
						String baseUrlTime;
						baseUrlTime = Contants.PHOTO_URL + "/XqUserAPI/getSystemTime";
						HttpGet getMethodTime = new HttpGet(baseUrlTime);
						HttpClient httpClientTime = new DefaultHttpClient();
						try {
							HttpResponse response = httpClientTime.execute(getMethodTime); // 发送GET请求
							int code = response.getStatusLine().getStatusCode();
							if ((code == 200) && (response != null)) {
								String strResult = "" + EntityUtils.toString(response.getEntity(), "utf-8");
								JSONObject jobj = new JSONObject(strResult);// 将String封装成JSONObject
								String orderCode = jobj.get("code").toString();// 获取服务器返回
								if ("1".equals(orderCode)) {
									JSONObject jtimeobject = jobj.getJSONObject("data"); 
									fwqtime = jtimeobject.get("sdate").toString(); // 取出相应数据
								    Log.i("服务器时间", "" + fwqtime);
								} else {
									// 其他错误
									Log.i("服务器时间", "无法获取到");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Timing runs only once the server time and both booking times are
						// non-empty.
						if(!"".equals(fwqtime) && fwqtime!=null && !"".equals(stime) && stime!=null && !"".equals(etime) && etime!=null ){
							// The divisions below treat these values as milliseconds.
							long yystimesjc = DataCruUtil.getStringToDate(stime);
							long fwqtimesjc = DataCruUtil.getStringToDate(fwqtime);
							long yyetime = DataCruUtil.getStringToDate(etime);
							/**
							 * 计算时间差
							 * */
							long timecha =(yystimesjc - fwqtimesjc)/1000/60 ;
	
							long etimecha =(yyetime - fwqtimesjc)/1000/60 ;
							Log.i("时间差", "" + timecha);
							Log.i("服务器时间", timecha + "结束时间差");
							// The end window runs from one minute before the end to three minutes
							// after it. With one poll a minute, that is about five passes, and
							// each pass resets the state and sends a remove.
							if(etimecha<=1&&etimecha>=-3){
								yystart=0;
								// 本次预约结束，下一次预约重新提醒
								notifynum1 = notifynum2 = notifynum3 = 0;
								Message message = new Message();
								message.what = REMOVE_PREPARE_FLOAT;
								mHandler.sendMessage(message);
							}
							if(timecha>1 && serint==1){
								serint=2;
							}
							// Only one branch runs per poll. The stages are 21–29 minutes, then
							// 2–9 minutes, then exactly 1 minute, because timecha is a whole
							// number. Each stage fires once, guarded by its counter.
							if (timecha < 30 && timecha > 20 && notifynum1 < 1) {
								messageNotificatioManager.notify(messageNotificationID, messageNotification);
								notifynum1++;
							} else if (timecha < 10 && timecha > 1 && notifynum2 < 1) {
	
								messageNotificatioManager.notify(messageNotificationID, messageNotification);
								notifynum2++;
							} else if (timecha <= 1 && timecha > 0 && notifynum3 < 1) {
								// Marks the booking as started and begins the ringtone, vibration
								// and call button.
								yystart=1;
								mMediaPlayer = MediaPlayer.create(AgreeService.this,
										getSystemDefultRingtoneUri());
								// 没有默认铃声时create返回null，只震动
								if (mMediaPlayer != null) {
									mMediaPlayer.setLooping(true);
									try {
										mMediaPlayer.prepare();
									} catch (Exception e) {
										e.printStackTrace();
									}
									mMediaPlayer.start();//开启音乐 
								}
								vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);  
								long[] pattern = {100, 400, 100, 400};   // 停止 开启 停止 开启  
						        // One round of 100 ms off and 400 ms on is played; the vibration
						        // then keeps looping from index 2 until cancel is called.
						        vibrator.vibrate(pattern,2);           //从下标2开始循环震动，传-1则不重复 
								Message message = new Message();
								message.what = SHOW_PREPARE_FLOAT;
								mHandler.sendMessage(message);

								notifynum3++;
							} else if (timecha <= 0 && etimecha>1) {
								yystart=1;
								if (vibrator != null) {
									vibrator.cancel();
									vibrator = null;
								}
								if (mMediaPlayer != null) {
									mMediaPlayer.stop();
									mMediaPlayer = null;

								}
								Message message = new Message();
								message.what = SHOW_PREPARE_FLOAT;
								mHandler.sendMessage(message);
							}
						}else {
							//无订单或服务器时间未获取到
							Log.i("服务信息", "无订单或服务器时间");
						}
					}
				} catch (InterruptedException e) {
					// 服务已结束
					return;
				}
			}
		}
	}

	class XfOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Shows the start time from the latest successful fetch.
			Toast.makeText(AgreeService.this, "亲，您预约的时间是：" + stime + "请注意安排好时间哟！",
					Toast.LENGTH_SHORT).show();
		}
	}

	class StartOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the call button first silences the ringtone and vibration.
			if (vibrator!= null){
				vibrator.cancel();
				vibrator= null;
			}
			if(mMediaPlayer != null){
				mMediaPlayer.stop();
				mMediaPlayer= null;
			}
			// If the chat SDK is not logged in, it logs in first and opens the call only in
			// onSuccess. On error, nothing opens and only a log line is written.
			if (!EMChat.getInstance().isLoggedIn()) {
                EMChatManager.getInstance().login(UserUtil.getHusername(getApplicationContext()),"123456", new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        Log.i("hx","登陆聊天服务器成功！");
                        // "username" is the contact's chat id from the booking; prefixing "" turns
                        // a null into the text "null". isComingCall false marks the call as
                        // outgoing.
                        Intent intentxq = new Intent(getApplicationContext(), VoiceCallActivity.class).putExtra("username", ""+husername).putExtra("zxsName",name).putExtra("etime",etime).putExtra("isComingCall", false);
                        intentxq.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentxq);
                        // Groups and conversations are loaded after the call screen has been
                        // started.
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                    }
                    @Override
                    public void onProgress(int progress, String status) {
                    }
                    @Override
                    public void onError(int code, String message) {
                        Log.i("hx","登陆聊天服务器失败！");
                    }
                });
            } else {
            	// Already logged in: the call screen opens at once with the same extras.
            	Intent intentxq = new Intent(getApplicationContext(), VoiceCallActivity.class).putExtra("username", ""+husername).putExtra("zxsName",name).putExtra("etime",etime).putExtra("isComingCall", false);
                intentxq.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentxq);
            }
		}
	}
}
