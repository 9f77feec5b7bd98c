/*
 * ImageView subclass with only the code constructor; nothing else is added.
 */
package com.quavetor.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * 悬浮在窗口上的按钮
 */
public class FloatView extends ImageView {
	public FloatView(Context context) {
		super(context);
	}
}
