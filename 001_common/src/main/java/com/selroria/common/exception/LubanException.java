/*
 * Checked exception for the application; each constructor passes its message and cause straight to
 * Exception.
 */
package com.selroria.common.exception;

public class LubanException extends Exception {

	private static final long serialVersionUID = 1L;

	public LubanException() {
	}

	public LubanException(String message, Throwable cause) {
		super(message, cause);
	}

	public LubanException(String message) {
		super(message);
	}

	public LubanException(Throwable cause) {
		super(cause);
	}

}
