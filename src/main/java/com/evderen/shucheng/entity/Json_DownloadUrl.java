/*
 * Holds a download URL and its modify time, both as plain strings.
 */
package com.evderen.shucheng.entity;

/**获取下载URL
 */
public class Json_DownloadUrl {

	public String url;
	public String modifytime;
}
