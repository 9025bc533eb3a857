package com.valronix.util.exception;

/**
 * An error caused by the user's input or setup, with a message meant for the user.
 */
public class UserError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UserError(String message) {
		super(message);
	}
}
