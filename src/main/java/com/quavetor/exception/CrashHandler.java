/*
 * Logs each uncaught exception with its thread name, then passes it on to the default handler that
 * was in place when init ran. init installs this singleton only if it is not already the default,
 * so repeated calls never make it chain to itself.
 */
package com.quavetor.exception;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常的记录：写入日志后交给系统原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught in " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
