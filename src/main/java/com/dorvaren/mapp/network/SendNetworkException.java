/*
 * Signals a send-related network failure, carrying only a detail message.
 */
package com.dorvaren.mapp.network;

public class SendNetworkException extends NetworkException{

	private static final long serialVersionUID = -6884069089894826463L;
	
	public SendNetworkException(String detailMessage) {
		super(detailMessage);
	}
}
