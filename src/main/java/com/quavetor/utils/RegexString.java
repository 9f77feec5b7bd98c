/*
 * Whole-string format checks for phone numbers and passwords; null input gives false.
 */
package com.quavetor.utils;

/**
 * 输入格式校验
 */
public class RegexString {
	/** 11位手机号 */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** 6到16位字母或数字的密码 */
	public static boolean ispwd(String pwd) {
		return pwd != null && pwd.matches("[A-Za-z0-9]{6,16}");
	}
}
