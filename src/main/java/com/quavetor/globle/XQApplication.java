/*
 * Sets up process-wide services when the app process starts and holds shared static state that
 * other screens read and write. onCreate sets `instance` and `applicationContext` before
 * `hxSDKHelper.onInit`, then starts the HTTP queue, crash handler, background service, image
 * loader, location updates and analytics. Location fixes overwrite the static `city` and `qu`. The
 * account methods only delegate to the one static `hxSDKHelper`.
 */
package com.quavetor.globle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.easemob.EMCallBack;
import com.umeng.analytics.MobclickAgent;
import com.quavetor.DemoHXSDKHelper;
import com.quavetor.domain.User;
import com.quavetor.exception.CrashHandler;
import com.quavetor.http.VolleyUtil;
import com.quavetor.service.AgreeService;
import com.quavetor.utils.InitIMLUtils;

import im.fir.sdk.FIR;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class XQApplication extends Application {
	
	
	private static final String TAG = "XQApplication";
	/**
	 * Assigned in onCreate, so getInstance returns null until the process has run onCreate.
	 */
	private static XQApplication instance;

	public static XQApplication getInstance(){
		return instance; 
	}
	//共享用户数据的
	/**
	 * PREF_USERNAME 用来记录当前用户id的SharedPreferences的键名
	 */
	public final String PREF_USERNAME="username";
	
	/**
	 * Default shown until the first location fix replaces it in onLocationChanged.
	 */
	public static String city="全国";
	public static String qu=" ";
	public static Context applicationContext;
	public static String currentUserNick = "";
	/**
	 * Set by Login after a password login and reset to "" by its exit dialog.
	 */
	public static String userid="";
	public static String photo;
	public static String username;
	
	
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(); // 类变量：窗口属性
	
	
	public static Map<String, String> zxsNameMap = new HashMap<String, String>();
	public static Map<String, String> zxsPhotourlMap = new HashMap<String, String>();
	/**
	 * Created when the class loads, but usable only after onCreate calls onInit on it.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	@Override
	public void onCreate() {
		FIR.init(this);
		super.onCreate();
		//初始化volley类	
		VolleyUtil.initVolley(this);
		applicationContext = this;
		instance = this;
		// Relies on applicationContext having been assigned on the line above.
		hxSDKHelper.onInit(applicationContext);
		//初始化异常记录类
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);
		Intent intentserv = new Intent(this,AgreeService.class);
		startService(intentserv);
		InitIMLUtils.initImageLoad(getApplicationContext());
		startAmap();
		//集成友盟统计的必要部分
		MobclickAgent.updateOnlineConfig(this);
	}
	public LocationManagerProxy aMapManager;

	public void startAmap() {
        // Each call replaces aMapManager, so callers should pair it with stopAmap.
        aMapManager = LocationManagerProxy.getInstance(this);       
        aMapManager.requestLocationUpdates("lbs",2000,10,mAMapLocationListener);
	}
	
	/**
	 * Can be called twice or before startAmap: the null check skips the SDK calls and the field
	 * ends up null either way.
	 */
	public void stopAmap() {
        if (aMapManager != null) {
        	aMapManager.removeUpdates(mAMapLocationListener);
        	aMapManager.destory();
        }
        aMapManager = null;
	}
	/**
	 * Of the callbacks below, only the AMapLocation overload of onLocationChanged does anything.
	 */
	private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
		
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
			
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			
		}
		
		@Override
		public void onProviderDisabled(String provider) {
		}
		
		@Override
		public void onLocationChanged(Location location) {
			
			
		}
		
		@Override
		public void onLocationChanged(AMapLocation location) {
            // A null fix is ignored, and city and qu keep their previous values.
            if(location!=null){
            	Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				String cityCode = "";
				String desc = "";
				Bundle locBundle = location.getExtras();
				// With no extras, cityCode and desc stay "".
				if(locBundle != null){
					cityCode = locBundle.getString("citycode");
					desc = locBundle.getString("desc");
				}
				String str = ("定位成功:(" + geoLng + "," + geoLat + ")"
						+ "\n精    度    :" + location.getAccuracy() +"米"
						+ "\n定位方式:" + location.getProvider() + ""
				        + "\n定位时间:" + new Date(location.getTime()).toLocaleString()
						+ "\n城市编码:" + cityCode
						+ "\n位置描述:" + desc + ""
						+ "\n省:" + location.getProvince() + ""
				        + "\n市:" + location.getCity() + ""
				        + "\n区(县):" + location.getDistrict() + ""
						+ "\n区域编码:" + location.getAdCode());
				//获取定位城市和区县
			   city = location.getCity();
			   // Each non-null fix overwrites both statics, so readers always see the latest city
			   // and district.
			   qu = location.getDistrict();
            }
		}
	};
	

	
	/**
	 * 获取内存中好友list
	 *
	 * @return
	 */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	/**
	 * 设置好友list到内存中
	 *
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登陆用户名
	 *
	 * @return
	 */
	public String getUserName() {
		// Returns the chat account id, which Login sets to the server's husername. This is
		// separate from the static username field.
		return hxSDKHelper.getHXId();
	}

	/**
	 * 获取密码
	 *
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 设置用户名
	 *
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/**
	 * 设置密码
	 *
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}
	/**
	 * 退出登录,清空数据
	 */
	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}
	



	/**
	 * The one shared LayoutParams object is returned, so changes a caller makes are seen by every
	 * other caller.
	 */
	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}
	

}
