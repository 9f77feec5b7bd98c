/*
 * Base for the app's fragments: each subclass supplies its root view through initView and loads
 * its data through initData, and the base class calls these from the fragment lifecycle. Android
 * runs onAttach, onCreate, onCreateView and then onActivityCreated in that order, so initData runs
 * after the view and context are set. The class also keeps a wait dialog tied to the host activity
 * and reports page start and end to Umeng analytics. Its click helpers open an activity, and two
 * of them open Login instead when a user check fails.
 */
package com.quavetor.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.quavetor.login.Login;
import com.quavetor.main.MainActivity;
import com.quavetor.utils.LogUtils;
import com.quavetor.utils.UserUtil;
import com.quavetor.view.WaitDialog;

public abstract class BaseFragment extends Fragment{
    protected Activity activity;
    protected WaitDialog waitDialog = null;
    public Context context;
    public View view;
    public LayoutInflater fminflater;
    /**
     * Whatever this returns becomes the fragment's root view and is stored in view.
     */
    public abstract View initView(LayoutInflater inflater);
    /**
     * Receives the saved-state bundle, which is null on a fresh creation.
     */
    public abstract void initData(Bundle savedInstanceState);

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // onCreate replaces this dialog with one built from getActivity().
        waitDialog = new WaitDialog(activity);
    }
    public BaseFragment() {
    }

    public void onDetach() {
        super.onDetach();
        if (waitDialog != null) {
            if (waitDialog.isShowing())
                waitDialog.dismiss();
            // Until the next onAttach, waitDialog stays null, so code running after detach must
            // check it.
            waitDialog = null;
        }
    }


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        waitDialog = new WaitDialog(context);
        LogUtils.d(getClass().getName() + "onCreate");
    }

    public void onResume() {
        super.onResume();
        // Using the full class name counts each subclass as its own page. onPause closes it with
        // onPageEnd.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(context);
    }
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(context);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.d(getClass().getName() + "onCreateView");
        // Kept so subclasses can inflate more layouts after onCreateView.
        fminflater=inflater;
        view=initView(inflater);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        // initData runs before the superclass handler.
        initData(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        LogUtils.d(getClass().getName() + "onActivityCreated");
    }

    public void onDestroy() {
       super.onDestroy();
        System.gc();
        LogUtils.d(getClass().getName() + "onDestroy");
    }

    /**
     * No-op hook that subclasses may override.
     */
    public void update(){}


    public void intoIntented(View view, final Class<?> activityClass) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Login status is read on every click, not once when the listener is bound.
                boolean loginState= UserUtil.LoginStatus(getActivity());
                if (loginState) {
                    Intent intent = new Intent(getActivity(), activityClass);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), Login.class);
                    getActivity().startActivity(intent);
                }

            }
        });
    }

    public void intoIntentParem(View view, final Class<?> activityClass) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check runs against the activity field set in onAttach.
                if (UserUtil.checkUserId(activity)) {
                    Intent intent = new Intent(activity, activityClass);
                    getActivity().startActivity(intent);
                }
                else{
                    Intent intent = new Intent(activity, Login.class);
                    //清空之前界面
                    MainActivity.mainActivity=null;
                    getActivity().startActivity(intent);
                }
            }
        });
    }



    /**
     * Opens the target without any login check.
     */
    public void intoIntent(View view, final Class<?> activityClass) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), activityClass);
                getActivity().startActivity(intent);
            }
        });
    }


}
