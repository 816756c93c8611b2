/*
 * Plain holder for an app update's version, url, code and details strings.
 */
package com.evderen.shucheng.entity;

public class AppUpdateObject{
	public String version;
	public String url;
	public String code;
	public String details;
}
