/*
 * Holds one feedback submission; setData overwrites all six fields from the given text, SCConfig
 * and the running Android SDK level, e.g. SDK_INT 28 stored as "28".
 */
package com.evderen.shucheng.entity;

import android.os.Build;

import com.evderen.shucheng.SCConfig;

public class AdviceFeedback {

	public String idea;//内容
	public String appcode;//应用代码
	public String contact;//联系方式
	public String devicetype;//设备型号
	public String applicationversion;//程序版本
	public String deviceversion;//系统版本

	public void setData(String advices) {
		devicetype = SCConfig.getPT();
		
		applicationversion = SCConfig.getAppVersion();
		
		idea = advices;
		
		appcode = SCConfig.getAppName();
		
		contact = "12345678";

		deviceversion = Build.VERSION.SDK_INT+"";
	}

}
