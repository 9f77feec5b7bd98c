/*
 * Fetches a URL with a blocking GET and returns the body as UTF-8 text, or null after logging any
 * failure.
 */
package com.quavetor.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步GET请求，返回响应正文；失败时返回null（须在子线程中调用）
 */
public class NetWorkUtil {
	public static String getData(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Ten-second limits for connecting and for each read wait.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			// For HTTP error statuses (400 and above) getInputStream throws, which lands in the
			// catch and returns null.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The whole body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.e("getData " + url + ": " + e);
			return null;
		}
	}
}
