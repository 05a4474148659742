/*
 * Unchecked exception for encode failures that carries only a message; no cause is passed on.
 */
package com.dorvaren.mapp.exceptions;

public class SafEncodeException extends RuntimeException {
	public SafEncodeException(String detailMessage) {
		super(detailMessage);
	}
}
