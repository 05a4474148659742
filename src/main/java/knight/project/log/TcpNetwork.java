package knight.project.log;

import android.util.Log;

import com.dorvaren.mapp.ServerConfig;
import com.dorvaren.mapp.network.ConnectionManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @Class_name：TcpNetwork
 * @Description：日志服务器连接<br/>
 *     One TCP connection to the log server, whose address is the log_host / log_port setting
 *     (ServerConfig.getSetting). Frames are StreamUtil's: FF FF EE EE, the payload length as 4
 *     big-endian bytes, then the payload. A reader thread hands each received payload to the
 *     listener; sends are written in order on a sender thread, and those made before start() has
 *     connected wait for the connection.
 */
public class TcpNetwork {
	private static final String TAG = "TcpNetwork";


	public interface ITcpNetworkListener {
		public void handleData(byte[] data);
	}

	private byte mode;
	private Socket socket;
	private boolean stopped = false;
	private List<byte[]> waiting = new ArrayList<byte[]>();
	private ITcpNetworkListener listener;
	private ExecutorService sender = Executors.newSingleThreadExecutor();

	public TcpNetwork(byte mode) {
		this.mode = mode;
	}

	public void setTcpNetworkListener(ITcpNetworkListener listener) {
		this.listener = listener;
	}

	/**
	 * Connects on the calling thread, then sends what was waiting. A failed connect is logged and
	 * the sends keep waiting.
	 */
	public void start() {
		Socket s;
		try {
			s = ConnectionManager.getSinglgInstance().acquireSocketWithTimeOut(
					InetAddress.getByName(ServerConfig.getSetting("log_host")),
					Integer.parseInt(ServerConfig.getSetting("log_port")));
		} catch (IOException e) {
			Log.e(TAG, "connect failed: " + e);
			return;
		}
		synchronized (this) {
			if (stopped) {
				close(s);
				return;
			}
			socket = s;
			for (byte[] data : waiting) {
				write(s, data);
			}
			waiting.clear();
		}
		startReader(s);
	}

	/**
	 * data is a whole frame (StreamUtil.addProtocolAndSizeHead). Sends after stopSocket() are
	 * dropped.
	 */
	public synchronized void sendDataInAsync(byte[] data) {
		if (stopped) {
			return;
		}
		if (socket == null) {
			waiting.add(data);
		} else {
			write(socket, data);
		}
	}

	public void stopSocket() {
		Socket s;
		synchronized (this) {
			stopped = true;
			waiting.clear();
			s = socket;
			socket = null;
		}
		close(s);
	}

	private void write(final Socket s, final byte[] data) {
		sender.execute(new Runnable() {
			public void run() {
				try {
					OutputStream os = s.getOutputStream();
					os.write(data);
					os.flush();
				} catch (IOException e) {
					Log.e(TAG, "send failed: " + e);
				}
			}
		});
	}

	private void startReader(final Socket s) {
		Thread t = new Thread("LogTcpNetwork-read") {
			public void run() {
				try {
					InputStream is = new BufferedInputStream(s.getInputStream());
					byte[] payload;
					while ((payload = com.dorvaren.mapp.network.StreamUtil.readFrame(is)) != null) {
						if (listener != null) {
							listener.handleData(payload);
						}
					}
				} catch (IOException e) {
					Log.d(TAG, "read ended: " + e);
				}
				close(s);
			}
		};
		t.setDaemon(true);
		t.start();
	}


	private void close(Socket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}
}
