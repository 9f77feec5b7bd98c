/*
 * Shows a two-button dialog built from a custom layout. The first button only closes it. The
 * second closes it and starts Login for a result with request code 152, the same code that
 * UserUtil.IntoLogin uses.
 */
package com.quavetor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.brimeno.quavetor.R;

import com.quavetor.login.Login;

public class DialogUtil {

    public static void loginDialog(final Context context) {
        final AlertDialog mdialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is replaced, so the custom view set below
        // is what appears.
        mdialog.show();
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_one_pay, null, false);
        ((TextView) v.findViewById(R.id.tv_dialog_onepay)).setText("取消");
        ((TextView) v.findViewById(R.id.tv_dialog_vip)).setText("登陆");
        mdialog.getWindow().setContentView(v);
        mdialog.getWindow().findViewById(R.id.tv_dialog_onepay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdialog.dismiss();
            }
        });
        mdialog.getWindow().findViewById(R.id.tv_dialog_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdialog.dismiss();
                // The context must be an Activity, because it is cast for startActivityForResult.
                Intent intent = new Intent(context, Login.class);
                ((Activity) context).startActivityForResult(intent, 152);
            }
        });
    }
}
