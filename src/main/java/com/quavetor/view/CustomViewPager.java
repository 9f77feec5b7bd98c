/*
 * ViewPager subclass that adds nothing beyond its two constructors, so it behaves as a plain
 * ViewPager.
 */
package com.quavetor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 探索页内的分页容器
 */
public class CustomViewPager extends ViewPager {
	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
