/*
 * Typed response whose JsonResult payload is an ArrayList of Json_StairCategory entries.
 */
package com.evderen.shucheng.entity;

import java.util.ArrayList;

/**
 * 获取分类
 *
 */
public class Result_StairCategory extends JsonResult<ArrayList<Json_StairCategory>> {
	
	private static final long serialVersionUID = 168702439636585387L;
}
