/*
 * ProgressDialog with a fixed loading message that the back key can cancel.
 */
package com.quavetor.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 网络请求时的等待框
 */
public class WaitDialog extends ProgressDialog {
	public WaitDialog(Context context) {
		super(context);
		setMessage("加载中...");
		setCancelable(true);
	}
}
