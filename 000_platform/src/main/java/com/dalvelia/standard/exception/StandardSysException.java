/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.dalvelia.standard.exception;

/**
 * Unchecked system error.
 */
public class StandardSysException extends RuntimeException {

	public StandardSysException(String message) {
		super(message);
	}
}
