/*
 * Stands in for the push-to-talk server that the app keeps its TCP link with (the real one can't be
 * had). Wire: the app's own framing (FF FF EE EE, 4-byte big-endian length, payload) around a
 * SAF-encoded protocol.ShellPackage, whose body is the command's protocol class; every reply echoes
 * the request's originalId (and seqNo and slice fields). Accounts and groups come from the data
 * file read by Store (stubs/pttserver/accounts.txt). It prints every package it receives and sends.
 *
 * Run:  java -cp target/classes pttserver.PttServer [port [data-file]]
 *       (port 1276 and stubs/pttserver/accounts.txt by default; port 0 takes a free port).
 * Typed lines are operator commands (see operator()), e.g. "drop alice" closes alice's connection.
 * In a test: PttServer s = new PttServer("stubs/pttserver/accounts.txt"); s.start(0);
 *            s.getPort(); ... s.stop();
 */
package pttserver;

import com.dorvaren.mapp.protocol.CMD;
import com.dorvaren.mapp.protocol.EntryGroupChatForced;
import com.dorvaren.mapp.protocol.ExitGroupChatForced;
import com.dorvaren.mapp.protocol.GetCurrentGroupInfoReq;
import com.dorvaren.mapp.protocol.GetCurrentGroupInfoResp;
import com.dorvaren.mapp.protocol.GetGroupChatListReq;
import com.dorvaren.mapp.protocol.GetGroupChatListResp;
import com.dorvaren.mapp.protocol.GroupInfo;
import com.dorvaren.mapp.protocol.LogoutResp;
import com.dorvaren.mapp.protocol.SendPttReq;
import com.dorvaren.mapp.protocol.SwitchOverGroupReq;
import com.dorvaren.mapp.protocol.SwitchOverGroupResp;
import com.dorvaren.mapp.protocol.EditNickNameReq;
import com.dorvaren.mapp.protocol.EditNickNameResp;
import com.dorvaren.mapp.protocol.EditPasswordReq;
import com.dorvaren.mapp.protocol.EditPasswordResp;
import com.dorvaren.mapp.protocol.FetchVehiclePositionResp;
import com.dorvaren.mapp.protocol.GetFriendsLocationResp;
import com.dorvaren.mapp.protocol.Head;
import com.dorvaren.mapp.protocol.LocationInfo;
import com.dorvaren.mapp.protocol.LoginReq;
import com.dorvaren.mapp.protocol.LoginResp;
import com.dorvaren.mapp.protocol.PhoneBook;
import com.dorvaren.mapp.protocol.SenderType;
import com.dorvaren.mapp.protocol.ShellPackage;
import com.dorvaren.mapp.protocol.UploadPhoneBookReq;
import com.dorvaren.mapp.protocol.UploadPhoneBookResp;
import com.dorvaren.mapp.saf.EntityBase;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class PttServer {

	/** The ticket the app sends with an SSO login (AccountActivity.checkStartArgs). */
	public static final String SSO_TICKET = "!!!DORVAREN";

	/** One client link and its state. */
	public class Connection {
		public final Socket socket;
		/** the account logged in on this link, null before login */
		public Store.Account account;
		private final OutputStream out;

		Connection(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		/** Frames and writes one package. */
		public void send(ShellPackage pkg) throws IOException {
			SafOutputStream os = new SafOutputStream();
			pkg.writeTo(os);
			byte[] data = os.toByteArray();
			ByteBuffer frame = ByteBuffer.allocate(8 + data.length);
			frame.put(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xEE, (byte) 0xEE });
			frame.putInt(data.length).put(data);
			synchronized (this) {
				out.write(frame.array());
				out.flush();
			}
			log(">> " + this + " " + describe(pkg));
		}

		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		@Override
		public String toString() {
			return (account == null ? "-" : account.name) + "@" + socket.getPort();
		}
	}

	public final Store store;
	private ServerSocket serverSocket;
	private final List<Connection> connections = Collections.synchronizedList(new ArrayList<Connection>());
	/** account name -> its logged-in link */
	private final Map<String, Connection> online = Collections.synchronizedMap(new LinkedHashMap<String, Connection>());
	private int seqNo;
	/** Pushes and relayed slices sent and not yet acked, by target|originalId|sliceSeqNo. */
	private final Map<String, Pending> pending = Collections.synchronizedMap(new LinkedHashMap<String, Pending>());
	/** Voice slices already relayed (originalId|sliceSeqNo), so that a resent slice is not relayed twice. */
	private final Set<String> relayed = Collections.synchronizedSet(new HashSet<String>());
	private Timer resender;
	private volatile boolean stopped;
	/** How often the unacked pushes and relayed slices are sent again. */
	static final long RESEND_MS = 5000;

	/** A package of the server's own that waits for the app's ack. */
	private class Pending {
		/** the account it is for */
		final String account;
		/** a fixed link (the older link of an account logged in again), or null: the account's link */
		final Connection conn;
		final ShellPackage pkg;

		Pending(String account, Connection conn, ShellPackage pkg) {
			this.account = account;
			this.conn = conn;
			this.pkg = pkg;
		}
	}

	public PttServer(String dataFile) throws IOException {
		this(new Store(new File(dataFile)));
	}

	public PttServer(Store store) {
		this.store = store;
	}

	public static void main(String[] args) throws Exception {
		PttServer server = new PttServer(args.length > 1 ? args[1] : "stubs/pttserver/accounts.txt");
		server.start(args.length > 0 ? Integer.parseInt(args[0]) : 1276);
		System.out.println("push-to-talk server on 127.0.0.1:" + server.getPort());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			server.operator(line.trim());
		}
		Thread.currentThread().join(); // stdin closed: runs until killed (Ctrl-C)
	}

	/** Listens on 127.0.0.1 (port 0: a free port). */
	public PttServer start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread("PttServer-accept") {
			public void run() {
				try {
					while (true) {
						final Connection c = new Connection(serverSocket.accept());
						connections.add(c);
						if (stopped) { // accepted while stop() ran: not served
							c.close();
							return;
						}
						log("connected " + c);
						Thread r = new Thread("PttServer-" + c.socket.getPort()) {
							public void run() {
								serve(c);
							}
						};
						r.setDaemon(true);
						r.start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		};
		t.setDaemon(true);
		t.start();
		resender = new Timer("PttServer-resend", true);
		resender.schedule(new TimerTask() {
			public void run() {
				resendPending();
			}
		}, RESEND_MS, RESEND_MS);
		return this;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Closes the listening socket and every link. */
	public void stop() {
		stopped = true;
		resender.cancel();
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		for (Connection c : new ArrayList<Connection>(connections)) {
			c.close();
		}
	}

	/** The link the account is logged in on, or null. */
	public Connection online(String account) {
		return online.get(account);
	}

	/** Closes the account's link (as a dropped connection); false if it is not online. */
	public boolean drop(String account) {
		Connection c = online.get(account);
		if (c == null) {
			return false;
		}
		c.close();
		return true;
	}

	/**
	 * Sends a package of the server's own (a push or a relay) to an online account, with the
	 * server's next seqNo and head. False if the account is not online or the send fails.
	 */
	public boolean sendTo(String account, int cmd, String originalId, int sliceCount, int sliceSeqNo, byte[] body) {
		Connection c = online.get(account);
		if (c == null) {
			return false;
		}
		ShellPackage pkg = pkg(cmd, originalId, sliceCount, sliceSeqNo, body);
		try {
			c.send(pkg);
			return true;
		} catch (IOException e) {
			log("send to " + account + " failed: " + e);
			return false;
		}
	}

	/** Reads the link's frames until it closes. */
	private void serve(Connection c) {
		try {
			DataInputStream in = new DataInputStream(c.socket.getInputStream());
			while (true) {
				int magic = in.readInt();
				if (magic != 0xFFFFEEEE) {
					throw new IOException("bad frame head " + Integer.toHexString(magic));
				}
				byte[] payload = new byte[in.readInt()];
				in.readFully(payload);
				ShellPackage pkg = new ShellPackage();
				pkg.readFrom(new SafInputStream(payload));
				log("<< " + c + " " + describe(pkg));
				handle(c, pkg);
			}
		} catch (Exception e) {
			log("closed " + c + " (" + e + ")");
		} finally {
			c.close();
			connections.remove(c);
			if (c.account != null) {
				online.remove(c.account.name, c);
			}
		}
	}

	/** One case per command; each calls its own method. */
	void handle(Connection c, ShellPackage pkg) throws IOException {
		switch (pkg.cmd) {
		case 0x0202: // CMD_LoginReq
			login(c, pkg);
			break;
		case 0x0406: // CMD_SSOLoginReq
			ssoLogin(c, pkg);
			break;
		case 0x0230: // CMD_HeartbeatReq
			heartbeat(c, pkg);
			break;
		case 0x0305: // CMD_FetchVehiclePositionReq
			vehiclePosition(c, pkg);
			break;
		case 0x0430: // CMD_GetFriendsLocationReq
			friendsLocation(c, pkg);
			break;
		case 0x0380: // CMD_GroupChatListReq
			groupList(c, pkg);
			break;
		case 0x0386: // CMD_CurrentGroupInfoReq
			currentGroup(c, pkg);
			break;
		case 0x0382: // CMD_EntryGroupChatReq
			switchGroup(c, pkg);
			break;
		case 0x0210: // CMD_SendPttReq
			voice(c, pkg);
			break;
		case 0x0212: // CMD_SendPttResp: a member's ack of a relayed slice
		case 0x0240: // CMD_EntryChatGroupForce: the app's ack of the push
		case 0x0243: // CMD_ExitGroupChatForce
		case 0x0370: // CMD_OffLineResp
			acked(c, pkg);
			break;
		case 0x0301: // CMD_EditNickNameReq
			editNickName(c, pkg);
			break;
		case 0x0303: // CMD_EditPasswordReq
			editPassword(c, pkg);
			break;
		case 0x0420: // CMD_UploadPhoneBookReq
			uploadPhoneBook(c, pkg);
			break;
		default:
			log("   (no handler for 0x" + Integer.toHexString(pkg.cmd) + ")");
		}
	}

	/** 0x0202 → 0x0204: the md5 password must match the account's. */
	private void login(Connection c, ShellPackage pkg) throws IOException {
		LoginReq req = read(new LoginReq(null, null), pkg);
		Store.Account a = store.account(req.userName);
		log("   login " + req.userName);
		String reason = a == null ? "账号不存在" : !a.password.equals(req.password) ? "密码错误" : null;
		reply(c, pkg, CMD.CMD_LoginResp.toInt(), loginResp(c, a, reason));
		if (reason == null) {
			pushFriendsLocations(a.group);
		}
	}

	/** 0x0406 → 0x0406: SSO, the ticket must be SSO_TICKET. */
	private void ssoLogin(Connection c, ShellPackage pkg) throws IOException {
		LoginReq req = read(new LoginReq(null, null), pkg);
		Store.Account a = store.account(req.userName);
		log("   SSO login " + req.userName);
		String reason = a == null ? "账号不存在" : !SSO_TICKET.equals(req.password) ? "单点登录凭证无效" : null;
		reply(c, pkg, CMD.CMD_SSOLoginResp.toInt(), loginResp(c, a, reason));
		if (reason == null) {
			pushFriendsLocations(a.group);
		}
	}

	/** Binds the link to the account when reason is null, and builds the reply. */
	private LoginResp loginResp(Connection c, Store.Account a, String reason) {
		LoginResp resp = new LoginResp();
		if (reason != null) {
			resp.reason = reason;
			log("   refused: " + reason);
			return resp;
		}
		if (c.account != null) {
			online.remove(c.account.name, c);
		}
		Connection older = online.get(a.name);
		if (older != null && older != c) {
			push(a.name, older, CMD.CMD_OffLineResp.toInt(), logout("您的账号已在别处登录"));
		}
		c.account = a;
		online.put(a.name, c);
		Store.Group g = store.group(a.group);
		resp.result = true;
		resp.groupId = a.group;
		resp.groupName = g == null ? "" : g.name;
		resp.nickName = a.nickname;
		resp.groupType = g == null ? 0 : g.typeCode();
		log("   logged in " + a.name + " (" + a.nickname + ") group " + a.group + " " + resp.groupName);
		return resp;
	}

	/** 0x0230 → 0x0232, also before login. */
	private void heartbeat(Connection c, ShellPackage pkg) throws IOException {
		reply(c, pkg, CMD.CMD_HeartbeatResp.toInt(), null);
	}

	/**
	 * 0x0305 → 0x0306: the account's vehicle position, GPS (WGS-84) from the data-file extra
	 * vehicle=<lon>,<lat>; result false with a reason when the account has none.
	 */
	private void vehiclePosition(Connection c, ShellPackage pkg) throws IOException {
		String v = c.account == null ? null : c.account.get("vehicle");
		FetchVehiclePositionResp resp = new FetchVehiclePositionResp();
		if (v == null) {
			resp.result = "该账号没有绑定车辆";
		} else {
			String[] lonLat = v.split(",");
			resp.success = true;
			resp.longitude = Double.parseDouble(lonLat[0]);
			resp.latitude = Double.parseDouble(lonLat[1]);
		}
		log("   vehicle of " + c + ": " + (v == null ? resp.result : v));
		reply(c, pkg, CMD.CMD_FetchVehiclePositionResp.toInt(), resp);
	}

	/** 0x0430 → 0x0430: the friends' locations of the account that asks (its own group, whatever it names). */
	private void friendsLocation(Connection c, ShellPackage pkg) throws IOException {
		if (c.account != null) {
			reply(c, pkg, CMD.CMD_GetFriendsLocationResp.toInt(), friendsOf(c.account));
		}
	}

	/**
	 * Pushes 0x0430 (a fresh originalId; the app does not ack it) to every online member of the
	 * group, each with its own friends: called when an account logs in or joins the group.
	 */
	void pushFriendsLocations(int group) {
		for (Store.Account m : store.members(group)) {
			if (group != 0 && online(m.name) != null) {
				sendTo(m.name, CMD.CMD_GetFriendsLocationResp.toInt(), UUID.randomUUID().toString(), 0, 0, bytes(friendsOf(m)));
			}
		}
	}

	/**
	 * The positions, GPS (WGS-84) from the data-file extra location=<lat>,<lon>, and nicknames of
	 * the other members of the account's group that have one.
	 */
	GetFriendsLocationResp friendsOf(Store.Account a) {
		List<LocationInfo> list = new ArrayList<LocationInfo>();
		for (Store.Account m : store.members(a.group)) {
			String loc = m.get("location");
			if (a.group != 0 && loc != null && !m.name.equals(a.name)) {
				String[] latLon = loc.split(",");
				LocationInfo info = new LocationInfo();
				info.setNickName(m.nickname);
				info.setLatitude(Double.parseDouble(latLon[0]));
				info.setLongitude(Double.parseDouble(latLon[1]));
				list.add(info);
			}
		}
		GetFriendsLocationResp resp = new GetFriendsLocationResp();
		resp.setCount(list.size());
		resp.locationList = list.toArray(new LocationInfo[0]);
		log("   friends of " + a.name + ": " + list.size());
		return resp;
	}

	/** 0x0301 → 0x0302: the logged-in account's new nickname, kept for its next login and the friends' locations. */
	private void editNickName(Connection c, ShellPackage pkg) throws IOException {
		EditNickNameReq req = read(new EditNickNameReq(), pkg);
		EditNickNameResp resp = new EditNickNameResp();
		if (c.account == null) {
			resp.result = "未登录";
		} else if (req.newNickName == null || req.newNickName.trim().length() == 0) {
			resp.result = "昵称不能为空";
		} else {
			c.account.nickname = req.newNickName.trim();
			resp.success = true;
		}
		log("   nickname of " + c + ": " + (resp.success ? c.account.nickname : resp.result));
		reply(c, pkg, CMD.CMD_EditNickNameResp.toInt(), resp);
	}

	/** 0x0303 → 0x0304: the current md5 password must match; the new one is kept for the next login. */
	private void editPassword(Connection c, ShellPackage pkg) throws IOException {
		EditPasswordReq req = read(new EditPasswordReq(), pkg);
		EditPasswordResp resp = new EditPasswordResp();
		if (c.account == null) {
			resp.result = "未登录";
		} else if (!c.account.password.equals(req.currPassword)) {
			resp.result = "当前密码错误";
		} else if (req.newPassword == null || req.newPassword.length() == 0) {
			resp.result = "新密码不能为空";
		} else {
			c.account.password = req.newPassword;
			resp.success = true;
		}
		log("   password of " + c + ": " + (resp.success ? "changed" : resp.result));
		reply(c, pkg, CMD.CMD_EditPasswordResp.toInt(), resp);
	}

	/** The groups of one type in the app's GroupInfo form, with their member and online counts. */
	private GroupInfo groupInfo(Store.Group g) {
		GroupInfo info = new GroupInfo();
		info.GroupNum = g.number;
		info.GroupName = g.name;
		for (Store.Account m : store.members(g.number)) {
			info.Count++;
			if (online(m.name) != null) {
				info.OnlineCount++;
			}
		}
		return info;
	}

	/**
	 * 0x0380 → 0x0380: every group of the type asked for (2 public, 1 private). With none, one
	 * entry of number 0 (the app reads element 0 and takes number 0 for "none").
	 */
	private void groupList(Connection c, ShellPackage pkg) throws IOException {
		GetGroupChatListReq req = read(new GetGroupChatListReq((byte) 0), pkg);
		List<GroupInfo> list = new ArrayList<GroupInfo>();
		for (Store.Group g : store.groups()) {
			if (g.typeCode() == req.type) {
				list.add(groupInfo(g));
			}
		}
		GetGroupChatListResp resp = new GetGroupChatListResp();
		resp.amount = list.size();
		if (!list.isEmpty()) {
			resp.groupList = list.toArray(new GroupInfo[0]);
		}
		log("   groups of type " + req.type + ": " + list.size());
		reply(c, pkg, CMD.CMD_GroupChatListResp.toInt(), resp);
	}

	/** 0x0386 → 0x0386: number, name, member and online count of the group asked for (all 0 if none). */
	private void currentGroup(Connection c, ShellPackage pkg) throws IOException {
		GetCurrentGroupInfoReq req = read(new GetCurrentGroupInfoReq(0), pkg);
		Store.Group g = store.group(req.groupNum);
		GetCurrentGroupInfoResp resp = new GetCurrentGroupInfoResp();
		if (g != null) {
			GroupInfo info = groupInfo(g);
			resp.GroupNum = info.GroupNum;
			resp.GroupName = info.GroupName;
			resp.Count = info.Count;
			resp.OnlineCount = info.OnlineCount;
		}
		log("   group " + req.groupNum + ": " + resp.GroupName + " " + resp.OnlineCount + "/" + resp.Count);
		reply(c, pkg, CMD.CMD_CurrentGroupInfoResp.toInt(), resp);
	}

	/** 0x0382 → 0x0382: the account joins the group asked for (it leaves its old one); voices follow it. */
	private void switchGroup(Connection c, ShellPackage pkg) throws IOException {
		SwitchOverGroupReq req = read(new SwitchOverGroupReq(), pkg);
		Store.Group g = store.group(req.requestGroupNum);
		SwitchOverGroupResp resp = new SwitchOverGroupResp();
		if (c.account == null) {
			resp.reason = "未登录";
		} else if (g == null) {
			resp.reason = "群组不存在";
		} else {
			c.account.group = g.number;
			resp.result = true;
			resp.reason = "已进入" + g.name;
		}
		log("   switch " + c + " " + req.originalGroupNum + " -> " + req.requestGroupNum + ": " + resp.reason);
		reply(c, pkg, CMD.CMD_EntryGroupChatResp.toInt(), resp);
		if (resp.result) {
			pushFriendsLocations(g.number);
		}
	}

	/**
	 * 0x0210: one voice slice. Acked at once with 0x0212 (same originalId and slice fields; the
	 * app sends the next slice only then) and relayed, the first time it comes, to the other
	 * online members of the sender's group, as 0x0210 with the same body and slice fields.
	 */
	private void voice(Connection c, ShellPackage pkg) throws IOException {
		reply(c, pkg, CMD.CMD_SendPttResp.toInt(), null);
		if (c.account == null || !relayed.add(pkg.originalId + "|" + pkg.sliceSeqNo)) {
			return;
		}
		SendPttReq req = read(new SendPttReq(), pkg);
		log("   voice " + req.id + " slice " + pkg.sliceSeqNo + "/" + pkg.sliceCount + " from " + req.senderName
				+ " (" + (req.data == null ? 0 : req.data.length) + "B) to group " + c.account.group);
		for (Store.Account m : store.members(c.account.group)) {
			if (!m.name.equals(c.account.name) && online(m.name) != null) {
				send(new Pending(m.name, null, pkg(CMD.CMD_SendPttReq.toInt(), pkg.originalId, pkg.sliceCount, pkg.sliceSeqNo, pkg.body)));
			}
		}
	}

	/** The app's ack of a push or of a relayed slice: it is not sent again. */
	private void acked(Connection c, ShellPackage pkg) {
		pending.remove(key(c.account == null ? "" : c.account.name, pkg.originalId, pkg.sliceSeqNo));
	}

	/** Forced group entry (an operator's action): the account joins the group; 0x0240 tells the app. */
	public boolean pushEntry(String account, int group) {
		Store.Account a = store.account(account);
		Store.Group g = store.group(group);
		if (a == null || g == null || online(account) == null) {
			return false;
		}
		a.group = group;
		EntryGroupChatForced body = new EntryGroupChatForced(g.number, g.name);
		body.setGroupMemberCount(groupInfo(g).Count);
		boolean sent = push(account, null, CMD.CMD_EntryChatGroupForce.toInt(), body);
		pushFriendsLocations(group);
		return sent;
	}

	/** Forced group exit (an operator's action): the account leaves its group; 0x0243 with the reason. */
	public boolean pushExit(String account, String reason) {
		Store.Account a = store.account(account);
		if (a == null || online(account) == null) {
			return false;
		}
		a.group = 0;
		ExitGroupChatForced body = new ExitGroupChatForced();
		body.setExitReason(reason);
		return push(account, null, CMD.CMD_ExitGroupChatForce.toInt(), body);
	}

	/** Sends the account offline (an operator's action): 0x0370 with the reason. */
	public boolean pushOffline(String account, String reason) {
		Connection c = online(account);
		return c != null && push(account, c, CMD.CMD_OffLineResp.toInt(), logout(reason));
	}

	private static LogoutResp logout(String reason) {
		LogoutResp resp = new LogoutResp();
		resp.result = reason;
		return resp;
	}

	/** Sends a push with a fresh originalId; it is sent again until the app acks it. */
	private boolean push(String account, Connection conn, int cmd, EntityBase body) {
		log("   push 0x" + Integer.toHexString(cmd) + " to " + account);
		return send(new Pending(account, conn, pkg(cmd, UUID.randomUUID().toString(), 0, 0, bytes(body))));
	}

	/** Sends a package of the server's own and keeps it until it is acked. */
	private boolean send(Pending p) {
		pending.put(key(p.account, p.pkg.originalId, p.pkg.sliceSeqNo), p);
		return deliver(p);
	}

	private boolean deliver(Pending p) {
		Connection c = p.conn != null ? p.conn : online(p.account);
		if (c == null) {
			return false;
		}
		try {
			c.send(p.pkg);
			return true;
		} catch (IOException e) {
			log("send to " + p.account + " failed: " + e);
			return false;
		}
	}

	/** Sends the unacked packages again (the timer's work); those of a closed fixed link are dropped. */
	private void resendPending() {
		List<Map.Entry<String, Pending>> list;
		synchronized (pending) {
			list = new ArrayList<Map.Entry<String, Pending>>(pending.entrySet());
		}
		for (Map.Entry<String, Pending> e : list) {
			Pending p = e.getValue();
			if (p.conn != null && p.conn.socket.isClosed()) {
				pending.remove(e.getKey());
			} else {
				deliver(p);
			}
		}
	}

	private ShellPackage pkg(int cmd, String originalId, int sliceCount, int sliceSeqNo, byte[] body) {
		ShellPackage pkg = new ShellPackage();
		synchronized (this) {
			pkg.seqNo = ++seqNo;
		}
		pkg.originalId = originalId;
		pkg.sliceCount = sliceCount;
		pkg.sliceSeqNo = sliceSeqNo;
		pkg.cmd = cmd;
		pkg.head = head();
		pkg.body = body;
		return pkg;
	}

	private static String key(String account, String originalId, int sliceSeqNo) {
		return account + "|" + originalId + "|" + sliceSeqNo;
	}

	/** The words of the line from the n-th on, or the default when there are none. */
	private static String rest(String line, int n, String dflt) {
		String[] w = line.split("\\s+", n + 1);
		return w.length > n ? w[n] : dflt;
	}

	/** account name -> the phone book it uploaded (kept while the server runs) */
	private final Map<String, List<PhoneBook>> phoneBooks = new LinkedHashMap<String, List<PhoneBook>>();

	/** A copy of the phone book the account uploaded; empty if none. */
	public List<PhoneBook> phoneBook(String account) {
		synchronized (phoneBooks) {
			List<PhoneBook> book = phoneBooks.get(account);
			return book == null ? new ArrayList<PhoneBook>() : new ArrayList<PhoneBook>(book);
		}
	}

	/**
	 * 0x0420 → 0x0420: one batch of the logged-in account's phone book; action 2 (the first batch)
	 * replaces the book kept for the account, 1 appends to it. Refused before login.
	 */
	private void uploadPhoneBook(Connection c, ShellPackage pkg) throws IOException {
		UploadPhoneBookReq req = read(new UploadPhoneBookReq(), pkg);
		UploadPhoneBookResp resp = new UploadPhoneBookResp();
		if (c.account == null) {
			resp.reason = "未登录";
		} else {
			synchronized (phoneBooks) {
				List<PhoneBook> book = phoneBooks.get(c.account.name);
				if (book == null || req.action == 2) {
					book = new ArrayList<PhoneBook>();
					phoneBooks.put(c.account.name, book);
				}
				book.addAll(req.phoneBookList);
				resp.result = true;
				log("   phone book of " + c + ": action " + req.action + ", " + req.phoneBookList.size() + " entries, " + book.size() + " kept");
			}
		}
		if (!resp.result) {
			log("   phone book of " + c + " refused: " + resp.reason);
		}
		reply(c, pkg, CMD.CMD_UploadPhoneBookResp.toInt(), resp);
	}

	/** Operator commands typed at the stand-in (one word and its arguments a line). */
	void operator(String line) {
		String[] w = line.split("\\s+");
		switch (w[0]) {
		case "":
			break;
		case "drop": // drop <account>: close the account's link
			log(drop(w.length > 1 ? w[1] : "") ? "dropped " + w[1] : "not online");
			break;
		case "entry": // entry <account> <group>: put the account into the group (0x0240)
			log(w.length > 2 && pushEntry(w[1], Integer.parseInt(w[2])) ? "pushed" : "not online, or no such group");
			break;
		case "exit": // exit <account> [reason]: take the account out of its group (0x0243)
			log(w.length > 1 && pushExit(w[1], rest(line, 2, "您已被管理员移出群组")) ? "pushed" : "not online");
			break;
		case "offline": // offline <account> [reason]: send the account offline (0x0370)
			log(w.length > 1 && pushOffline(w[1], rest(line, 2, "您已被管理员强制下线")) ? "pushed" : "not online");
			break;
		default:
			log("commands: drop <account> | entry <account> <group> | exit <account> [reason] | offline <account> [reason]");
		}
	}

	/** Sends the reply to a request: same seqNo, originalId and slice fields, the given cmd and body. */
	void reply(Connection c, ShellPackage req, int cmd, EntityBase body) throws IOException {
		ShellPackage pkg = new ShellPackage();
		pkg.seqNo = req.seqNo;
		pkg.originalId = req.originalId;
		pkg.sliceCount = req.sliceCount;
		pkg.sliceSeqNo = req.sliceSeqNo;
		pkg.cmd = cmd;
		pkg.head = head();
		pkg.body = body == null ? null : bytes(body);
		c.send(pkg);
	}

	/** Decodes the package's body into e. */
	static <T extends EntityBase> T read(T e, ShellPackage pkg) {
		e.readFrom(new SafInputStream(pkg.body));
		return e;
	}

	static byte[] bytes(EntityBase e) {
		SafOutputStream os = new SafOutputStream();
		e.writeTo(os);
		return os.toByteArray();
	}

	private static byte[] head() {
		Head h = new Head();
		h.senderType = SenderType.Server.toByte();
		h.senderId = "server";
		return bytes(h);
	}

	private static String describe(ShellPackage p) {
		String sender = "";
		if (p.head != null) {
			Head h = new Head();
			h.readFrom(new SafInputStream(p.head));
			sender = " from=" + h.senderId;
		}
		return "cmd=0x" + String.format("%04x", p.cmd) + " seq=" + p.seqNo + " orig=" + p.originalId
				+ (p.sliceCount > 0 ? " slice=" + p.sliceSeqNo + "/" + p.sliceCount : "") + sender
				+ " body=" + (p.body == null ? 0 : p.body.length) + "B";
	}

	static void log(String s) {
		System.out.println("[ptt] " + s);
	}
}
