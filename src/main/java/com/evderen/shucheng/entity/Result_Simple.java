/*
 * Minimal response holding a code and a modify time; successful is true only for code "200", so a
 * null code gives false.
 */
package com.evderen.shucheng.entity;

public class Result_Simple {
	String code;
	String modifytime;
	public boolean successful(){
		return "200".equals(getCode());
	}
	public String getCode() {
		return code;
	}
	public String getModifytime() {
		return modifytime;
	}
}
