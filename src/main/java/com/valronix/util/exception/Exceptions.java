package com.valronix.util.exception;

public class Exceptions {
	/**
	 * Marks an exception as dropped on purpose. The reason says why it is safe to drop it, and
	 * nothing else is done with either.
	 */
	public static void ignore(Throwable e, String reason) {
		// Intentionally empty.
	}
}
