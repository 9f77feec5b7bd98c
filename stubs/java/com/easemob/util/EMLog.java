// Stand-in for the EaseMob chat SDK (not served by any registry): its logger, writing to android.util.Log.
package com.easemob.util;

public class EMLog {
	public static void e(String tag, String message) {
		android.util.Log.e(tag, message);
	}
}
