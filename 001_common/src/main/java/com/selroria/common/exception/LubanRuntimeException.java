/*
 * Unchecked counterpart of the application's checked exception; each constructor hands its message
 * and cause straight to RuntimeException, so callers need not declare it.
 */
package com.selroria.common.exception;

public class LubanRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LubanRuntimeException() {
	}

	public LubanRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}

	public LubanRuntimeException(String message) {
		super(message);
	}

	public LubanRuntimeException(Throwable cause) {
		super(cause);
	}

}
