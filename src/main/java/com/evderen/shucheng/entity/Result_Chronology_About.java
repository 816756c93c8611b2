/*
 * Typed response whose JsonResult payload is an ArrayList of Json_Chronology_About entries.
 */
package com.evderen.shucheng.entity;

import java.util.ArrayList;

/**
 * 相关产品列表
 *
 */
public class Result_Chronology_About extends JsonResult<ArrayList<Json_Chronology_About>> {

	private static final long serialVersionUID = -5010527103507288963L;
}
