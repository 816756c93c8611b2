/*
 * Typed response whose JsonResult payload is a single Json_SimpleBook.
 */
package com.evderen.shucheng.entity;

public class Result_OneBook extends JsonResult<Json_SimpleBook> {
	
	private static final long serialVersionUID = 9113365889281787950L;
	
}
