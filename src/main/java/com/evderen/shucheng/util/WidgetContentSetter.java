/*
 * Shows a TextView's text when there is content and otherwise sets GONE on the view itself or on
 * its parent row; setTextOrHideSelf passes one string as both check and text.
 */
package com.evderen.shucheng.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * 有内容时显示文字，没有内容时隐藏控件
 */
public class WidgetContentSetter {

	/**
	 * 文字为空时隐藏 TextView 自身，否则显示文字
	 */
	public static void setTextOrHideSelf(TextView tv, String text) {
		setTextOrHideSelfAdv(tv, text, text);
	}

	/**
	 * check 为空时隐藏 TextView 自身，否则显示 text（text 可由 check 拼出）
	 */
	public static void setTextOrHideSelfAdv(TextView tv, String check, String text) {
		if (TextUtils.isEmpty(check)) {
			// Hiding leaves the old text in place; only the visible branch calls setText.
			tv.setVisibility(View.GONE);
		} else {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 文字为空时隐藏 TextView 的父控件（整行），否则显示文字
	 */
	public static void setTextOrHideParent(TextView tv, String text) {
		// The parent must be a View, or this cast throws.
		View parent = (View) tv.getParent();
		if (TextUtils.isEmpty(text)) {
			parent.setVisibility(View.GONE);
		} else {
			tv.setText(text);
			parent.setVisibility(View.VISIBLE);
		}
	}
}
