/*
 * handle2Json returns a JSONObject, or null for null, empty or malformed input after printing the
 * stack trace; handle returns true.
 */
package com.evderen.shucheng.request;

import org.json.JSONObject;

public class DataControl {
	
	public boolean handle(String jsonStr){
		return true;
	}
	public JSONObject handle2Json(String jsonStr){
		JSONObject json=null;
		try {
			if(jsonStr==null || jsonStr.length()<=0){
				throw new Exception("json string is null (from DataControl)");
			}
			json=new JSONObject(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
