/*
 * Guide page whose view is the guidepager2 layout; it loads no data, so initData is empty.
 */
package com.quavetor.main.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.brimeno.quavetor.R;

import com.quavetor.base.BaseFragment;

public class GuideFragment2 extends BaseFragment {

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public View initView(LayoutInflater inflater) {
		// Inflated with no parent, and the result is also stored in the inherited view field
		// before being returned.
		view = inflater.inflate(R.layout.guidepager2, null);
		return view;
	}
}
