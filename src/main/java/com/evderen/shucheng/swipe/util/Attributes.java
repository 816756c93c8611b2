/*
 * Wraps the Mode enum that swipe item managers read via getMode and set via setMode.
 */
package com.evderen.shucheng.swipe.util;

public class Attributes {
	public enum Mode {
		Single, Multiple
	}
}
