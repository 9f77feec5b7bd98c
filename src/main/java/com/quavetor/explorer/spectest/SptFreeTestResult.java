/*
 * Shows a free-test result through InteTestResult's flow with the FREEWQUIZ_RESULT_CONTANT
 * endpoint, then finishes the answering page held in SptFreeTestContent's static field if one is
 * set.
 */
package com.quavetor.explorer.spectest;

import android.os.Bundle;

import com.quavetor.explorer.intetest.InteTestResult;
import com.quavetor.globle.Contants;

/**
 * 免费测试的结果（zyquizresult），打开后关闭答题页
 */
public class SptFreeTestResult extends InteTestResult {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SptFreeTestContent.sptFreeTestContent != null) {
			SptFreeTestContent.sptFreeTestContent.finish();
		}
	}

	@Override
	protected String resultUrl() {
		return Contants.FREEWQUIZ_RESULT_CONTANT;
	}
}
