// Stand-in for Umeng social sign-in (not served by any registry): its logger, writing to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	public static void i(String tag, String message) {
		android.util.Log.i(tag, message);
	}
}
