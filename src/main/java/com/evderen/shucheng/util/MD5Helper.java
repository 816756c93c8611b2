package com.evderen.shucheng.util;

/**
 * 登录、注册校验码用的 MD5
 */
public class MD5Helper {

	/**
	 * 32 位小写十六进制 MD5
	 */
	public static String GetMD5Code(String strObj) {
		return RSMD5Utils.MD5Encode(strObj);
	}
}
