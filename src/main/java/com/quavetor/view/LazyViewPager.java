package com.quavetor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose page-change listener is declared under its own name.
 */
public class LazyViewPager extends ViewPager {
	/**
	 * Adds no methods, so any such listener is also a ViewPager.OnPageChangeListener.
	 */
	public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
	}

	public LazyViewPager(Context context) {
		super(context);
	}

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
