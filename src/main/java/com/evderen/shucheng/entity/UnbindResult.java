/*
 * Holds the action time, unbind flag and code of an unbind response as public strings, all of
 * which toString prints.
 */
package com.evderen.shucheng.entity;

public class UnbindResult {
	public String actiontime;
	public String dounbind;
	public String code;

	@Override
	public String toString() {
		return "UnbindResult [actiontime=" + actiontime + ", dounbind="
				+ dounbind + ", code=" + code + "]";
	}

}
