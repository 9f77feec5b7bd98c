/*
 * Builds the third explorer page by inflating exp_frag3 and passing four theme tiles (grow, work,
 * feel and mood) to the inherited intoIntent helper, each with its activity class. Unlike the
 * second page, no tile here runs a user-id check in this fragment.
 */
package com.quavetor.main.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.brimeno.quavetor.R;

import com.quavetor.base.BaseFragment;
import com.quavetor.explorer.feel.FeelActivity;
import com.quavetor.explorer.grow.GrowActivity;
import com.quavetor.explorer.mood.MoodActivity;
import com.quavetor.explorer.work.WorkActivity;

public class ExpFragment3 extends BaseFragment {
    /**
     * Empty, so no saved state is read.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Same pattern as the second page: inflated with no parent and kept in the inherited view
        // field.
        view = inflater.inflate(R.layout.exp_frag3, null);
        // 成长主题
        LinearLayout explorer_ll_grow = (LinearLayout) view.findViewById(R.id.explorer_ll_grow);
        intoIntent(explorer_ll_grow, GrowActivity.class);
        // 职业主题
        LinearLayout explorer_ll_work = (LinearLayout) view.findViewById(R.id.explorer_ll_work);
        intoIntent(explorer_ll_work, WorkActivity.class);
        // 情感主题
        LinearLayout explorer_ll_feel = (LinearLayout) view.findViewById(R.id.explorer_ll_feel);
        intoIntent(explorer_ll_feel, FeelActivity.class);
        // 心情主题
        LinearLayout explorer_ll_mood = (LinearLayout) view.findViewById(R.id.explorer_ll_mood);
        intoIntent(explorer_ll_mood, MoodActivity.class);
        return view;
    }
}
