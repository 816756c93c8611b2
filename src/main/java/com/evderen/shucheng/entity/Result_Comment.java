/*
 * Typed response whose JsonResult payload is a list of Json_Comment entries.
 */
package com.evderen.shucheng.entity;

import java.util.List;

/**
 * 评论列表
 */
public class Result_Comment extends JsonResult<List<Json_Comment>> {

	private static final long serialVersionUID = 2687079943332064278L;
}
