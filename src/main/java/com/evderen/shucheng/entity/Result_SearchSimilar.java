/*
 * Typed response whose JsonResult payload is an ArrayList of Json_SearchSimilar entries.
 */
package com.evderen.shucheng.entity;

import java.util.ArrayList;

public class Result_SearchSimilar extends JsonResult<ArrayList<Json_SearchSimilar>> {

	private static final long serialVersionUID = -2788658691982286184L;
}
