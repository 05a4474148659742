package com.dorvaren.mapp.network;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One TCP connection to the server the IIpPlot names. Sends are written in order on a sender
 * thread; a reader thread takes each StreamUtil frame (FF FF EE EE, 4-byte big-endian length,
 * payload) off the socket and hands the payload to the listener.
 *
 * Codes given to handleCode: 3 connected by start(), 5 connected again by RetryPlot, 0 closed by
 * the server, 1 closed on a read error, 7 connect failed, 8 connect timed out, 9 send failed.
 * stop() reports nothing.
 */
public class TcpNetwork extends NetworkAbstract {
	private static final String TAG = "TcpNetwork";

	public interface ITcpNetworkListener {
		public void handleData(byte[] data);

		public void handleCode(int code, Object object);
	}

	/**
	 * Set on every frame received.
	 */
	public static boolean haveReceivedData = false;

	private byte mode;
	private IIpPlot ipPlot;
	private volatile Socket socket;
	private volatile ITcpNetworkListener listener;
	private ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "TcpNetwork-send");
			t.setDaemon(true);
			return t;
		}
	});

	public TcpNetwork(byte mode) {
		this.mode = mode;
	}

	public void setTcpNetworkListener(ITcpNetworkListener listener) {
		this.listener = listener;
	}

	/**
	 * Connects on the calling thread and reports 3, or 7 / 8 on failure.
	 */
	public void start(Context context, IIpPlot ipPlot) {
		this.ipPlot = ipPlot;
		try {
			connect();
			report(3, null);
		} catch (IOException e) {
			report(e instanceof SocketTimeoutException ? 8 : 7, e);
		}
	}

	/**
	 * RetryPlot's attempt: drops the current connection, connects again and reports 5.
	 */
	boolean reconnect() {
		if (ipPlot == null) {
			return false;
		}
		try {
			connect();
		} catch (IOException e) {
			Log.w(TAG, "reconnect failed: " + e);
			return false;
		}
		report(5, null);
		return true;
	}

	public boolean isSocketConnected() {
		return socket != null;
	}

	/**
	 * data is a whole frame (StreamUtil.addProtocolAndSizeHead). It is queued for the sender
	 * thread; a write that fails there closes the connection and reports 9.
	 */
	public void sendDataAsync(final byte[] data) throws NetworkException {
		final Socket s = socket;
		if (s == null) {
			throw new NetworkException("socket not connected");
		}
		sender.execute(new Runnable() {
			public void run() {
				try {
					OutputStream os = s.getOutputStream();
					os.write(data);
					os.flush();
				} catch (IOException e) {
					if (closeIfCurrent(s)) {
						report(9, e);
					}
				}
			}
		});
	}

	public void stop() {
		Socket s;
		synchronized (this) {
			s = socket;
			socket = null;
		}
		close(s);
	}

	private void connect() throws IOException {
		ipPlot.onTryIpBegin();
		IPEndPoint ip = ipPlot.getPlotIPPoint();
		Socket s;
		try {
			s = ConnectionManager.getSinglgInstance().acquireSocketWithTimeOut(
					InetAddress.getByName(ip.getIp()), ip.getPort());
		} catch (IOException e) {
			ipPlot.onTryIpEnd(false);
			ipPlot.tryNext();
			throw e;
		}
		ipPlot.onTryIpEnd(true);
		Socket old;
		synchronized (this) {
			old = socket;
			socket = s;
		}
		close(old);
		startReader(s);
	}

	private void startReader(final Socket s) {
		Thread t = new Thread("TcpNetwork-read") {
			public void run() {
				int code = 0;
				Object object = null;
				try {
					InputStream is = new BufferedInputStream(s.getInputStream());
					byte[] payload;
					while ((payload = StreamUtil.readFrame(is)) != null) {
						haveReceivedData = true;
						ITcpNetworkListener l = listener;
						if (l != null) {
							l.handleData(payload);
						}
					}
				} catch (Exception e) {
					code = 1;
					object = e;
				}
				if (closeIfCurrent(s)) {
					report(code, object);
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}


	private synchronized boolean closeIfCurrent(Socket s) {
		if (socket != s) {
			return false;
		}
		socket = null;
		close(s);
		return true;
	}

	private void close(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void report(int code, Object object) {
		Log.d(TAG, "code " + code + (object == null ? "" : " " + object));
		ITcpNetworkListener l = listener;
		if (l != null) {
			l.handleCode(code, object);
		}
	}
}
