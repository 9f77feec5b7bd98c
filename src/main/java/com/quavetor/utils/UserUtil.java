/*
 * Tracks login through the "userlogin" preferences, where "userstatus" equal to "1" means logged
 * in. IntoLogin opens Login for a result with request code 152 when the user is logged out.
 * checkUserId trusts XQApplication.userid first and otherwise restores the user fields from
 * preferences. Every method reassigns the shared static sp.
 */
package com.quavetor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.brimeno.quavetor.R;

import com.quavetor.globle.XQApplication;
import com.quavetor.login.Login;

public class UserUtil {

    static SharedPreferences sp;
    //登录状态
    private static boolean state = false;

    /**
     * 登录状态判断
     */
    public static boolean LoginStatus(Activity activity) {
        // For a "userstatus" value other than "1" or "", state keeps the result of the previous
        // call.
        sp = activity.getSharedPreferences("userlogin", Activity.MODE_PRIVATE);
        String string = sp.getString("userstatus", "");
        if (string.equals("1")) {
            state = true;
        } else if (string.equals("")) {
            state = false;
        }
        return state;
    }

    /**
     * On false the Login screen has already been started, so the caller should resume in
     * onActivityResult with code 152.
     */
    public static boolean IntoLogin(Activity activity) {
        if (LoginStatus(activity)) {
            return true;
        } else {
            Intent intent = new Intent(activity, Login.class);
            activity.startActivityForResult(intent, 152);
            return false;
        }
    }


    public static boolean checkUserId(Context context) {
        // "no" counts as logged out, the same as a missing id.
        if (!StringUtils.isNull(XQApplication.userid) && !"no".equals(XQApplication.userid)) {
            return true;
        } else {
            sp = context.getSharedPreferences("userlogin", Activity.MODE_PRIVATE);
            String string = sp.getString("userstatus", "");
            // userid, photo and username are copied into the application globals only when the
            // saved status is "1".
            if (string.equals("1")) {
                XQApplication.userid = sp.getString("userid", "");
                XQApplication.photo = sp.getString("photo", "");
                XQApplication.username = sp.getString("username", "");
            }
            // The check is repeated after the restore. It shows the un_login toast only when the
            // id is still missing or "no".
            if (StringUtils.isNull(XQApplication.userid) || "no".equals(XQApplication.userid)) {
                Toast.makeText(context, R.string.un_login, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * Returns "" when "husername" has never been saved.
     */
    public static String getHusername(Context context) {
        sp = context.getSharedPreferences("userlogin", Activity.MODE_PRIVATE);
        return sp.getString("husername", "");
    }
}
