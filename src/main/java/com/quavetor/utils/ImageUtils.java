package com.quavetor.utils;

import android.content.Context;
import android.view.View;

/**
 * 给控件设置背景图
 */
public class ImageUtils {
	public static void showImg(Context context, View view, int resId) {
		view.setBackgroundResource(resId);
	}
}
