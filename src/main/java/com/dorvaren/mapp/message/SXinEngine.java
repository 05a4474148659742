/*
 * Lazily created singleton that fronts the messaging session. init starts the heartbeat timer,
 * creates the message hub, fetches the TCP network, wires a listener to it and starts the network
 * on its own thread. Incoming byte arrays are parsed into ShellPackage objects and handed to the
 * hub with this engine and the network; outgoing requests go to the hub the same way. The methods
 * that call messageHub need init to have run, since the hub is only created there. Observers for
 * vehicle position and password edits are stored here for other code to fetch.
 */
package com.dorvaren.mapp.message;

import android.os.SystemClock;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.network.SXinTcpNetwork;
import com.dorvaren.mapp.network.TcpNetwork;
import com.dorvaren.mapp.protocol.ShellPackage;
import com.dorvaren.mapp.protocol.UploadPhoneBookReq;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.storage.MsgInfo;
import com.dorvaren.mapp.util.TextUtil;

public class SXinEngine {
	private static SXinEngine instance = null;
	private static Object syncObject = new Object();

	public interface IVehiclePositionObsever {
		public void positionChanged(double latitude, double longitude);
	}

	public interface IEditPasswordObsever {
		public void passwordChanged(boolean successed, String info);
	}

	private IVehiclePositionObsever vehiclePositionObsever = null;

	private IEditPasswordObsever editPasswordObsever = null;

	private SXinTcpNetwork network;
	private SXinMessageHub messageHub;
	/**
	 * Uptime timestamp read by HeartPacemaker; when it lags more than the reconnect interval
	 * behind the clock, a reconnect is forced.
	 */
	public long lastHeartbeat = SystemClock.elapsedRealtime();
	private boolean initialed = false;

	private SXinEngine() {
	}

	/**
	 * Creation happens under syncObject, checking null again inside the lock so two racing first
	 * callers do not both construct.
	 */
	public static SXinEngine getInstance() {
		if (instance == null) {
			synchronized (syncObject) {
				if (instance == null) {
					instance = new SXinEngine();
				}
			}
		}
		return instance;
	}

	public void init() {

		// Runs before the initialed guard, so every init call reaches HeartPacemaker, which itself
		// keeps only one timer.
		startHeartbeatTask();

		if (!initialed) {

			initialed = true;
			if (messageHub == null) {
				messageHub = new SXinMessageHub();
			}
			if (network == null) {
				network = SXinTcpNetwork.getInstance();
				initNetworkListner();
				// network.start runs on its own thread so init returns without waiting on it.
				Thread t = new Thread() {
					public void run() {
						network.start();
					}
				};
				t.start();
			}
		}
	}

	/**
	 * Set before the network thread starts, so data and codes from the first connection already
	 * reach this listener.
	 */
	private void initNetworkListner() {
		TcpNetwork.ITcpNetworkListener networkListener = new TcpNetwork.ITcpNetworkListener() {

			public void handleData(byte[] data) {
				try {
					// Each data block is decoded as one ShellPackage; a parse or processing
					// failure is printed and that block is dropped.
					SafInputStream sis = new SafInputStream(data);
					ShellPackage pack = new ShellPackage();
					pack.readFrom(sis);
					messageHub.processPackage(pack, SXinEngine.this, network);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void handleCode(int code, Object object) {
				// 5: connection re-established
				if (code == 5) {
					handeleReconnected();
				}
			}

			// After a reconnect, logs in again with the stored account; when TextUtil reports
			// either value as null or empty, no login is sent.
			private void handeleReconnected() {
				String userName = AccountInformation.getInstance().userName;
				String password = AccountInformation.getInstance().password;
				if (!TextUtil.isNullOrEmpty(userName)
						&& !TextUtil.isNullOrEmpty(password)) {
					login(userName, password);
				}
			}

		};
		network.setTcpNetworkListener(networkListener);
	}

	private void startHeartbeatTask() {
		HeartPacemaker.startHeartbeat();
	}

	public void tryReConnectNetwork() {
		if (network != null) {
			network.tryReConnect();
		}
	}

	public boolean isNetworkConnected() {
		// Returns false until init has set the network.
		return network == null ? false : network.isNetworkConnected();
	}

	public void getFriendsLocation(int groupNumber) {
		messageHub.sendGetFriendsLocationReq(groupNumber, this, network);
	}

	public void sendContact(UploadPhoneBookReq req) {
		messageHub.sendContact(req, this, network);
	}

	public void heartbeat() {
		messageHub.heartbeat(this, network);
	}

	public void login(String userName, String passwd) {
		messageHub.sendLoginRequest(userName, passwd, this, network);
	}

	public void ssoLogin(String userName, String ssotoken) {
		messageHub.sendSSOLoginRequest(userName, ssotoken, this, network);
	}

	/**
	 * Only type 7 messages are sent; any other type is ignored.
	 */
	public void sendMsg(MsgInfo msg) {
		// 7: push-to-talk message
		if (msg.type == 7) {
			messageHub.sendPttRequest(msg.id, msg.senderGroupNumber,
					msg.senderName, msg.Attachment, this, network);
		}
	}

	private void sendPtt(MsgInfo msg) {
	}

	public void editNickName(String newName) {
		// The local nick name changes before the request is sent, whatever the server later
		// answers.
		AccountInformation.getInstance().nickName = newName;
		System.out.println("SXinEngine.editNickName() nickName = " + newName);
		messageHub.sendEditNickNameRequest(newName, this, network);
	}

	public void getGroupChatList(byte status) {
		messageHub.sendGetGroupChatListRequest(status, this, network);
	}

	public void switchOverGroup(int from, int to) {
		messageHub.sendSwitchOverGroupRequest(from, to, this, network);
	}

	public void getCurrentGroupInfo(int groupNum) {
		messageHub.sendGetCurrentGroupInfoRequest(groupNum, this, network);
	}

	public void editPassword(String oldPassword, String newPassword) {
		messageHub.sendEditPasswordRequest(oldPassword, newPassword, this,
				network);
	}

	public void fetchVehiclePosition() {
		messageHub.sendFetchVehiclePositionRequest(this, network);
	}

	public void setVehiclePositionObsever(
			IVehiclePositionObsever vehiclePositionObsever) {
		this.vehiclePositionObsever = vehiclePositionObsever;
	}

	public IVehiclePositionObsever getVehiclePositionObsever() {
		return vehiclePositionObsever;
	}

	public void setEditPasswordObsever(IEditPasswordObsever editPasswordObsever) {
		this.editPasswordObsever = editPasswordObsever;
	}

	public IEditPasswordObsever getEditPasswordObsever() {
		return editPasswordObsever;
	}

	/**
	 * Unlike the other network calls this has no null check, so it needs init to have run.
	 */
	public void stopNetwork() {
		network.stopNetwork();
		System.out.println("SXinEngine().stopNetwork()");
	}

}
