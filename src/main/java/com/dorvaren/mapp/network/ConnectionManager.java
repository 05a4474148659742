/*
 * Lazily created singleton that opens TCP sockets with a bounded connect time.
 */
package com.dorvaren.mapp.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectionManager {

	private static Object syncObj = new Object();
	private static ConnectionManager instance = null;

	/**
	 * Milliseconds; connect throws if the server does not accept within 15 seconds.
	 */
	final int MAX_CONNECT_TIMEOUT = 15000;

	private ConnectionManager() {

	}

	/**
	 * Returns an existing instance without locking; only creation takes syncObj and checks again.
	 */
	public static ConnectionManager getSinglgInstance() {

		if (instance != null) {
			return instance;
		}
		synchronized (syncObj) {
			if (instance == null) {
				instance = new ConnectionManager();
			}
		}
		return instance;
	}

	public Socket acquireSocketWithTimeOut(InetAddress address, int port)
			throws IOException {
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(address, port), MAX_CONNECT_TIMEOUT);
		return socket;

	}

}
