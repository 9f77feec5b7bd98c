/*
 * Parses text into a Date with a given pattern, and turns a "yyyy-MM-dd" date into a weekday label
 * such as 周三.
 */
package com.quavetor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {
	public static Date StringToDate(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			// Unparseable text returns null instead of throwing, and getWeek relies on that.
			return null;
		}
	}

	/** "yyyy-MM-dd"开头的日期是星期几，如"周三"；无法解析时为空串 */
	public static String getWeek(String date) {
		Date d = StringToDate(date, "yyyy-MM-dd");
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus one indexes the seven
		// characters, e.g. Wednesday is 4, giving index 3 and 周三.
		return "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1);
	}
}
