/*
 * Typed response whose JsonResult payload is a single Json_DownloadUrl object.
 */
package com.evderen.shucheng.entity;

/**
 * 下载地址
 */
public class Result_DownloadUrl extends JsonResult<Json_DownloadUrl> {
	private static final long serialVersionUID = 2716076706613200965L;
}
