/*
 * Time helpers that read the current time from the Date header of an HTTP response from a fixed
 * server, format millisecond spans as day/hour/minute text, and parse "yyyy-MM-dd HH:mm" text to
 * epoch milliseconds. They also turn a "yyyy-MM-dd HH:mm:ss" timestamp into relative text against
 * the network time, which makes a blocking network call.
 */
package com.quavetor.utils;

import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataCruUtil {

    /**
     * Blocks for a full network round trip. Returns the header's epoch millis, or 0 when the
     * header is absent or any exception is thrown.
     */
    public static long getNetworkTime() {
        long ld = 0;
        URL url;
        try {
            url = new URL("http://www.beijing-time.org");
            URLConnection uc = url.openConnection();
            uc.connect();
            ld = uc.getDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ld;
    }

    /**
     * Seconds are dropped, and hours still show when zero once days are nonzero. For example,
     * 90061000 ms gives 1 day, then 3661000 / 3600000 = 1 hour, then 61000 / 60000 = 1 minute.
     */
    public static String formatDuring(long mss) {
        long days = mss / (1000 * 60 * 60 * 24);
        long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);

        if (days == 0 && hours != 0) {
            return hours + " 小时 " + minutes + " 分 ";
        } else if (days == 0 && hours == 0) {
            return minutes + " 分 ";
        } else {
            return days + " 天 " + hours + " 小时 " + minutes + " 分 ";
        }
    }

    /**
     * Parses in the default time zone. On a parse failure it returns the current time held by the
     * Date created before parsing.
     */
    public static long getStringToDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date();
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * Compares the server time with begin and reports the largest nonzero unit. When getNetworkTime
     * returned 0, the difference is negative and the text falls back to begin followed by " 评论".
     */
    public static String getTimeDifference(String begin) {
        //结束时间
        long sysTime = getNetworkTime();

        long betweenDate = 0;
        String str = "";
        if (begin != null) {
            Date beginDate = DateUtils.StringToDate(begin, "yyyy-MM-dd HH:mm:ss");
            long end = beginDate.getTime();
            betweenDate = (sysTime - end);//计算差多少毫秒
            //天
            long day = betweenDate / (1000 * 60 * 60 * 24);
            //小时
            long hour = (betweenDate / (1000 * 60 * 60) - day * 24);
            //分钟
            long min = (betweenDate / (1000 * 60) - day * 24 * 60 - hour * 60);
            //秒
            long s = (betweenDate / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            // Only the first matching unit is reported. For 2 h 5 min, day is 0, hour is 2 and min
            // is 5, so the hour branch wins. A span of 31 days or more falls through to the
            // fallback.
            if (day < 31 && day > 0) {
                str = day + "天前评论";
            } else if (hour < 24 && hour > 0) {
                str = hour + "小时前评论";
            } else if (min < 60 && min > 0) {
                str = min + "分钟前评论";
            } else if (s < 60 && s > 0) {
                str = s + "秒前评论";
            } else {
                str = begin + " 评论";
            }
        }
        return str;
    }
}
