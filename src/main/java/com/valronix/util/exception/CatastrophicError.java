package com.valronix.util.exception;

/**
 * An error that the program cannot recover from, such as an internal resource that cannot be read.
 */
public class CatastrophicError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public CatastrophicError(String message) {
		super(message);
	}

	public CatastrophicError(Throwable cause) {
		super(cause);
	}
}
