/*
 * Shows the third guide page and, on a touch of its ll_guide3 area, opens MainActivity and
 * finishes the hosting activity so the guide is left behind.
 */
package com.quavetor.main.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import cn.brimeno.quavetor.R;

import com.quavetor.base.BaseFragment;
import com.quavetor.main.MainActivity;

public class GuideFragment3 extends BaseFragment {

	@Override
	public void initData(Bundle savedInstanceState) {
		// Reads the view field that initView assigns, so it depends on initView having run first.
		View youerViewV = view.findViewById(R.id.ll_guide3);
		youerViewV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Intent intent = new Intent(getActivity(), MainActivity.class);
				getActivity().startActivity(intent);
				getActivity().finish();

				return false;
			}
		});
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.guidepager3, null);
		return view;
	}
}
