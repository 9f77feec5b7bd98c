/*
 * Keeps one process-wide Volley queue backed by OkHttpStack. initVolley must run before addRequest
 * or cancelRequest is called.
 */
package com.quavetor.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley请求库的初始化
 */
public class VolleyUtil {
	
	private static RequestQueue requestQueue = null;
	
	public static void initVolley(Context context){
	    // 创建RequestQueue（一般在application初始化并创建）
	    requestQueue = Volley.newRequestQueue(context,new OkHttpStack());
	    requestQueue.start();
	}
	public static void addRequest(Request<?> request){
		// Overrides any policy the caller set. Worked example: the first attempt waits 10000 ms,
		// and the one retry waits 20000 ms, because a multiplier of 1.0 doubles the timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
		requestQueue.add(request);
	}
	
	public static void cancelRequest(Request<?> request){
		// Cancels every queued request that shares this request's tag. Volley rejects a null tag.
		requestQueue.cancelAll(request.getTag());
	}

}
