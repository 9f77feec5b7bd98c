/*
 * Dialog with the given theme whose content view is set once, at construction.
 */
package com.quavetor.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以给定布局为内容的对话框
 */
public class MyDialog extends Dialog {
	public MyDialog(Context context, View view, int theme) {
		super(context, theme);
		setContentView(view);
	}
}
