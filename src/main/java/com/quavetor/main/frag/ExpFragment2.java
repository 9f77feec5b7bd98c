/*
 * Builds the second explorer page by inflating the exp_frag2 layout and linking four LinearLayout
 * tiles to test screens. The self-assessment tile opens SpReportSelect only after
 * UserUtil.checkUserId passes. The interest, physical and FreeTestActivity tiles are each passed
 * to the inherited intoIntent helper with their target class.
 */
package com.quavetor.main.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.brimeno.quavetor.R;

import com.quavetor.base.BaseFragment;
import com.quavetor.explorer.intetest.IntetestActivity;
import com.quavetor.explorer.spectest.FreeTestActivity;
import com.quavetor.explorer.spectest.Physical;
import com.quavetor.explorer.spectest.SpReportSelect;
import com.quavetor.utils.UserUtil;

public class ExpFragment2 extends BaseFragment {
    /**
     * Left empty, so all setup for this fragment happens in initView.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated with no parent and stored in the inherited view field, which is also what
        // initView returns.
        view = inflater.inflate(R.layout.exp_frag2, null);
        // 自助测评
        LinearLayout explorer_ll_spectest = (LinearLayout) view.findViewById(R.id.explorer_ll_spectest);
        explorer_ll_spectest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 跳转之前判断用户id是否存在
                 */
                if (UserUtil.checkUserId(activity)) {

                    // The host activity serves as both the Intent's context and the component that
                    // starts it.
                    Intent intent = new Intent(activity, SpReportSelect.class);
                    activity.startActivity(intent);

                }

            }
        });
        // 兴趣测试
        LinearLayout explorer_ll_intetest = (LinearLayout) view.findViewById(R.id.explorer_ll_intetest);
        intoIntent(explorer_ll_intetest, IntetestActivity.class);
        // 综合体测
        LinearLayout explorer_ll_fragment2_1 = (LinearLayout) view.findViewById(R.id.explorer_ll_fragmeng2_1);
        intoIntent(explorer_ll_fragment2_1, Physical.class);


        LinearLayout explorer_ll_fragment2_4 = (LinearLayout) view.findViewById(R.id.explorer_ll_fragmeng2_4);
        intoIntent(explorer_ll_fragment2_4, FreeTestActivity.class);

        return view;
    }
}
