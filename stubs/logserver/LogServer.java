/*
 * Stands in for the log server that knight.project.log uploads its usage and crash reports to (the
 * real one can't be had). Same framing as knight.project.log.StreamUtil (FF FF EE EE, 4-byte
 * big-endian length, payload); each payload is a LogProtocol.ShellPackage. A 0x1002 package's body
 * is a UserActionReportReq: its items are stored (a crash log's gzip text decompressed), printed,
 * and answered with 0x1003 under the request's originalId.
 *
 * Run: java -cp <classes and protobuf-java> logserver.LogServer [port]   (port 1281 by default)
 */
package logserver;

import com.google.protobuf.ByteString;

import knight.project.log.LogProtocol;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class LogServer {
	private static final int ACTION_INFO_REQ = 0x1002;
	private static final int ACTION_INFO_RESP = 0x1003;

	/** One stored report item; text is the decompressed crash log of a Log_Info item. */
	public static class Item {
		public String sender;
		public LogProtocol.EventType eventType;
		public int startTime;
		public int endTime;
		public int clickCnt;
		public String text;

		@Override
		public String toString() {
			return sender + " " + eventType + " start=" + startTime + " end=" + endTime + " clicks="
					+ clickCnt + (text == null ? "" : " log:\n" + text);
		}
	}

	private final List<Item> items = Collections.synchronizedList(new ArrayList<Item>());
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
	private int packages;
	private int connections;
	private ServerSocket serverSocket;

	public static void main(String[] args) throws Exception {
		LogServer server = new LogServer();
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 1281);
		System.out.println("log server on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join(); // runs until stopped (Ctrl-C)
	}

	/** Listens on 127.0.0.1 (port 0: a free port). */
	public void start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread("LogServer-accept") {
			public void run() {
				try {
					while (true) {
						final Socket s = serverSocket.accept();
						synchronized (LogServer.this) {
							connections++;
						}
						clients.add(s);
						Thread c = new Thread("LogServer-client") {
							public void run() {
								serve(s);
							}
						};
						c.setDaemon(true);
						c.start();
					}
				} catch (IOException e) {
					// stopped
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** The items stored so far, in arrival order. */
	public List<Item> getItems() {
		synchronized (items) {
			return new ArrayList<Item>(items);
		}
	}

	/** Report packages (0x1002) received and answered. */
	public synchronized int getPackages() {
		return packages;
	}

	public synchronized int getConnections() {
		return connections;
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			OutputStream out = s.getOutputStream();
			while (true) {
				if (in.readInt() != 0xFFFFEEEE) {
					throw new IOException("bad frame head");
				}
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				LogProtocol.ShellPackage pack = LogProtocol.ShellPackage.parseFrom(payload);
				System.out.println("log server: received cmd=0x" + Integer.toHexString(pack.getCmd())
						+ " originalId=" + pack.getOriginalId());
				if (pack.getCmd() == ACTION_INFO_REQ) {
					store(pack);
					LogProtocol.ShellPackage resp = LogProtocol.ShellPackage.newBuilder()
							.setSeqNo(pack.getSeqNo()).setOriginalId(pack.getOriginalId())
							.setCmd(ACTION_INFO_RESP)
							.setHead(LogProtocol.Head.newBuilder().setSender("logserver")
									.setSenderType(LogProtocol.SenderType.Server).build().toByteString())
							.build();
					byte[] body = resp.toByteArray();
					out.write(ByteBuffer.allocate(8 + body.length).putInt(0xFFFFEEEE).putInt(body.length)
							.put(body).array());
					out.flush();
					System.out.println("log server: sent cmd=0x1003 originalId=" + pack.getOriginalId());
				}
			}
		} catch (IOException e) {
			// the client closed or the server stopped
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private void store(LogProtocol.ShellPackage pack) throws IOException {
		String sender = LogProtocol.Head.parseFrom(pack.getHead()).getSender();
		LogProtocol.UserActionReportReq req = LogProtocol.UserActionReportReq.parseFrom(pack.getBody());
		for (LogProtocol.UserActionItem it : req.getListList()) {
			Item item = new Item();
			item.sender = sender;
			item.eventType = it.getEventType();
			item.startTime = it.getStartTime();
			item.endTime = it.getEndTime();
			item.clickCnt = it.getClickCnt();
			if (it.hasLogInfo()) {
				item.text = gunzip(it.getLogInfo());
			}
			items.add(item);
			System.out.println("log server: stored " + item);
		}
		synchronized (this) {
			packages++;
		}
	}

	private static String gunzip(ByteString data) throws IOException {
		InputStream in = new GZIPInputStream(new ByteArrayInputStream(data.toByteArray()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), "UTF-8");
	}
}
