/*
 * Typed response whose JsonResult payload is a list of Json_SimpleBook entries.
 */
package com.evderen.shucheng.entity;

import java.util.List;

/**
 * 书籍列表
 *
 */
public class Result_SimpleBook extends JsonResult<List<Json_SimpleBook>> {

	private static final long serialVersionUID = 4748005019745274561L;

}
