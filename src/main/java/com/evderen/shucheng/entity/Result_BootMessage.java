/*
 * Typed response whose JsonResult payload is a single Json_BootMessage.
 */
package com.evderen.shucheng.entity;

/**
 * 启动页
 *
 */
public class Result_BootMessage extends JsonResult<Json_BootMessage> {

	private static final long serialVersionUID = -4091303109927274263L;
}
