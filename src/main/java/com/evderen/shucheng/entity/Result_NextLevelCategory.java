/*
 * Typed response whose JsonResult payload is an ArrayList of Json_NextLevelCategory entries.
 */
package com.evderen.shucheng.entity;

import java.util.ArrayList;

/**
 * 下一级分类
 *
 */
public class Result_NextLevelCategory extends JsonResult<ArrayList<Json_NextLevelCategory>> {

	private static final long serialVersionUID = 1088723212212647553L;
}
