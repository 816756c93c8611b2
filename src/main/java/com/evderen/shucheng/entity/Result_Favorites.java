/*
 * Typed response whose JsonResult payload is a list of json_ecity_userdata_favorites records from
 * the table package.
 */
package com.evderen.shucheng.entity;

import com.evderen.shucheng.table.json_ecity_userdata_favorites;

import java.util.List;

/**
 * 收藏
 *
 */
public class Result_Favorites extends JsonResult<List<json_ecity_userdata_favorites>> {

	private static final long serialVersionUID = 3550033123912976036L;

}
