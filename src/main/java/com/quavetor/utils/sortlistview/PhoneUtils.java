/*
 * Phone-number check that delegates to RegexString.isPhoneNumber; null gives false.
 */
package com.quavetor.utils.sortlistview;

import com.quavetor.utils.RegexString;

/**
 * 手机号校验
 */
public class PhoneUtils {
	public static boolean isMobileNum(String mobile) {
		return RegexString.isPhoneNumber(mobile);
	}
}
