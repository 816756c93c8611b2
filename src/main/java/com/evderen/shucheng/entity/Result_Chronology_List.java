/*
 * Typed response whose JsonResult payload is a single Json_Chronology_List object.
 */
package com.evderen.shucheng.entity;

/**
 * 产品
 *
 */
public class Result_Chronology_List extends JsonResult<Json_Chronology_List> {

	private static final long serialVersionUID = 4541228893337873579L;
}
