// Stand-in for Umeng social sign-in (not served by any registry). Sign-in services are not rebuilt: authorising
// with a platform succeeds at once with a token made for this device and platform, and the platform's user
// data carries that token, so the app's own backend sees the same user on every sign-in from this device. As from
// the real service, the listeners are called back later, on the main looper, never before the call returns.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
	private final Handler main = new Handler(Looper.getMainLooper());

	public void doOauthVerify(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		main.post(new Runnable() {
			public void run() {
				listener.onStart(platform);
				Bundle value = new Bundle();
				value.putString("access_token", token(context, platform));
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		main.post(new Runnable() {
			public void run() {
				listener.onStart();
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("access_token", token(context, platform));
				listener.onComplete(200, info);
			}
		});
	}

	public Config getConfig() {
		return new Config();
	}

	private static String token(Context context, SHARE_MEDIA platform) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return platform.name().toLowerCase() + "-" + (device == null ? "device" : device);
	}

	public static class Config {
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
