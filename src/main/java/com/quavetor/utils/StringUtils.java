/*
 * Treats null, empty and the text "null" in any case as missing. It maps missing values to "" for
 * display and formats money with two decimals.
 */
package com.quavetor.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class StringUtils {

    public static boolean isNull(CharSequence str) {
        return str == null || TextUtils.isEmpty(str)
                || "".equals(str) || "null".equalsIgnoreCase(str.toString());
    }

    public static String isNullShow(CharSequence str) {
        return isNull(str) ? "" : str.toString();
    }

    /**
     * For example, "5" gives "5.00" and "3.456" gives "3.46", while missing input gives "0.00".
     * Non-numeric text makes parseDouble throw.
     */
    public static String parseMoney(String money) {
        String moneys = "0.00";
        if (!isNull(money)) {
            DecimalFormat df = new DecimalFormat("#0.00");
            moneys = df.format(Double.parseDouble(money));
        }
        return moneys;
    }
}
