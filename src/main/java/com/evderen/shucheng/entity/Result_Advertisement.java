/*
 * Typed response whose JsonResult payload is a list of Json_Advertisement entries.
 */
package com.evderen.shucheng.entity;

import java.util.List;

public class Result_Advertisement extends JsonResult<List<Json_Advertisement>> {

	private static final long serialVersionUID = 3250564285278906297L;
}
