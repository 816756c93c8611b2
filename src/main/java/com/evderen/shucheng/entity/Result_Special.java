/*
 * Typed response whose JsonResult payload is a list of Json_Special topic items.
 */
package com.evderen.shucheng.entity;

import java.util.List;

/**
 * 专题
 */
public class Result_Special extends JsonResult<List<Json_Special>> {

	private static final long serialVersionUID = -6472038725458945426L;
}
