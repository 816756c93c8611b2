/*
 * Typed response whose JsonResult payload is a list of Json_RecommendApp entries.
 */
package com.evderen.shucheng.entity;

import java.util.List;

/**
 * 应用
 *
 */
public class Result_RecomendApp extends JsonResult<List<Json_RecommendApp>> {

	private static final long serialVersionUID = -8134700226736250334L;
}
