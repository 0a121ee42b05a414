/*
 * Turns a pair of language names into the "from@to" type string used in requests.
 */
package com.elmedex.android.utils;

public class TranslationTypeUtil {

	/** 语言对转为接口用的类型, 如 中文,英文 -> zh@en */
	public static String GetType(String front, String back) {
		// For example, 英文 and 日文 give "en@jp".
		return code(front) + "@" + code(back);
	}

	// 只有中文、英文、日文三种语言
	private static String code(String language) {
		if ("中文".equals(language)) {
			return "zh";
		} else if ("英文".equals(language)) {
			return "en";
		}
		// Any other value, null included, falls through to "jp".
		return "jp";
	}
}
