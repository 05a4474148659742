/*
 * Unchecked exception for decode failures that carries only a message, so callers need not declare
 * it.
 */
package com.dorvaren.mapp.exceptions;

public class SafDecodeException extends RuntimeException {
	public SafDecodeException(String detailMessage) {
		super(detailMessage);
	}
}
