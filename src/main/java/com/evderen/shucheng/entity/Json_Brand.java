/*
 * Typed JsonResult whose datas is a list of Result_Brand entries.
 */
package com.evderen.shucheng.entity;

import java.util.ArrayList;

/**电子板json
 */
public class Json_Brand extends JsonResult<ArrayList<Result_Brand>>{
	private static final long serialVersionUID = 6866875204242196884L;
}
