// Stand-in for Umeng's update check (not served by any registry): there is no update service here, so every
// check finds no update (status 1), reported on the main thread to the listener set at that time.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static final int NO_UPDATE = 1;
	private static UmengUpdateListener listener;

	public static void update(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}

	private static void check() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, new UpdateResponse());
				}
			}
		});
	}
}
