/*
 * LazyViewPager subclass adding nothing beyond its two constructors; it behaves as its parent
 * does.
 */
package com.quavetor.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 主界面四个标签页的容器
 */
public class MyViewPager extends LazyViewPager {
	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
