/*
 * Binding-check result; toString shows only isbind, not code or actiontime.
 */
package com.evderen.shucheng.entity;

public class IsBindResult {
	public int isbind;//是否绑定
	public int code;//结果代码
	public String actiontime;//操作时间

	@Override
	public String toString() {
		return "IsBindResult [isbind=" + isbind + "]";
	}
}
