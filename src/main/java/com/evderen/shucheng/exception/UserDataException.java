/*
 * Checked exception type whose four constructors pass an optional message and an optional cause
 * straight to Exception, adding no fields or behaviour.
 */
package com.evderen.shucheng.exception;

public class UserDataException extends Exception {

	private static final long serialVersionUID = 3263201741586355209L;

	public UserDataException() {
		super();
	}

	public UserDataException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UserDataException(String detailMessage) {
		super(detailMessage);
	}

	public UserDataException(Throwable throwable) {
		super(throwable);
	}

}
