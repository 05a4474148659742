package com.dorvaren.mapp.network;

/**
 * Thrown when data can not be handed to the network, e.g. while the socket is not connected.
 */
public class NetworkException extends Exception {

	private static final long serialVersionUID = 4273051920437611938L;

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}
}
