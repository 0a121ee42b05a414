/*
 * Whole-string regex checks on form input; a null argument throws NullPointerException.
 */
package com.elmedex.android.utils;

public class Validation {

	/** 大陆手机号: 11位, 1开头, 第二位3-9 */
	public static boolean isPhoneNum(String phone) {
		// "1370505000" fails with only 10 digits, and "2370505001" fails on its first digit.
		return phone.matches("1[3-9]\\d{9}");
	}

	/** 6-20位数字或字母 */
	public static boolean isPassword(String password) {
		// Letters and digits only: "abc" is too short and "abc12!" has a symbol.
		return password.matches("[0-9A-Za-z]{6,20}");
	}

	/** 短信验证码: 6位数字 */
	public static boolean isCaptcha(String code) {
		// Exactly six digits, no spaces.
		return code.matches("\\d{6}");
	}
}
