/*
 * Typed response whose JsonResult payload is an ArrayList of base_ebooks_download_status records
 * from the table package.
 */
package com.evderen.shucheng.entity;

import com.evderen.shucheng.table.base_ebooks_download_status;

import java.util.ArrayList;

/**
 * 下载状态查询
 *
 */
public class Result_ebooks_download_status extends JsonResult<ArrayList<base_ebooks_download_status>> {
	
	private static final long serialVersionUID = 742500384519417409L;
}
