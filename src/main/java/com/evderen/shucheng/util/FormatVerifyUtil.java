/*
 * Static checks on user input, each built on a precompiled regular expression and each false for
 * null.
 */
package com.evderen.shucheng.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class FormatVerifyUtil {

	/**
	 * \w here covers ASCII letters, digits and the underscore only, so Chinese characters fail.
	 */
	private static final Pattern SIMPLE_USERNAME = Pattern.compile("^\\w+$");
	private static final Pattern LETTER = Pattern.compile("[a-zA-Z]");
	/**
	 * Eleven digits, a 1 followed by 3 to 9: "13812345678" passes and "12812345678" fails.
	 */
	private static final Pattern CELLPHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * 只含字母、数字、下划线
	 */
	public static boolean isSimpleUsername(String str) {
		return str != null && SIMPLE_USERNAME.matcher(str).matches();
	}

	/**
	 * 含有字母
	 */
	public static boolean isContainLetter(String str) {
		return str != null && LETTER.matcher(str).find();
	}

	/**
	 * 11 位手机号
	 */
	public static boolean isCellphone(String str) {
		// Surrounding spaces are trimmed first, unlike in isSimpleUsername.
		return str != null && CELLPHONE.matcher(str.trim()).matches();
	}

	/**
	 * 邮箱地址
	 */
	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str.trim()).matches();
	}
}
