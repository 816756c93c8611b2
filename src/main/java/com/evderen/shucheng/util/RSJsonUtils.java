package com.evderen.shucheng.util;

import com.google.gson.Gson;

/**
 * Json 转对象
 */
public class RSJsonUtils {

	/**
	 * json 为 null 或空时返回 null；格式不对时抛出 JsonSyntaxException
	 */
	public static <T> T JsonToObejct(String json, Class<T> clazz) {
		return new Gson().fromJson(json, clazz);
	}
}
