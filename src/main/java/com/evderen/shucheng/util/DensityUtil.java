/*
 * Forwards each call to the widget library's DensityUtil, so the rounding rule lives there.
 */
package com.evderen.shucheng.util;

import android.content.Context;

/**
 * dp 与像素的换算，交给控件库的同名工具
 */
public class DensityUtil {

	/**
	 * dp 转为像素（四舍五入）
	 */
	public static int dip2px(Context context, float dpValue) {
		return com.evderen.library.widget.util.DensityUtil.dip2px(context, dpValue);
	}
}
