/*
 * Lazily created singleton that wires the log upload network: init builds the message hub,
 * registers a listener on the shared network and then starts that network on a new thread.
 * Incoming bytes are parsed as shell packages and handed to the hub while holding the LogSystem
 * lock. sendAction and stopNetwork rely on init having run first, since network is assigned only
 * there.
 */
package knight.project.log;

public class SXinEngine {
	private static SXinEngine instance = null;
	private static Object syncObject = new Object();
	
	private SXinMessageHub messageHub = null;
	private SXinTcpNetwork network = null;
	/**
	 * Set before any setup, so a second init call does nothing.
	 */
	private boolean initialed = false;
	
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
	
	private SXinEngine() {
		
	}
	
	public void init() {
		if (!initialed) {
			initialed = true;
			if (messageHub == null) {
				messageHub = new SXinMessageHub();
			}
			
			if (network == null) {
				network = SXinTcpNetwork.getInstance();
				initNetworkListner();
				Thread t = new Thread() {
					@Override
					public void run() {
						network.start();
					}
				};
				t.start();
			}
		}
	}
	
	public void sendAction(LogProtocol.UserActionReportReq req) {
		network.sendData(LogCmd.CMD_ActionInfoReq, req.toByteString());
	}
	
	public void stopNetwork() {
		network.stopNetwork();
	}
	
	private void initNetworkListner() {
		TcpNetwork.ITcpNetworkListener networkListener = new TcpNetwork.ITcpNetworkListener() {
			@Override
			public void handleData(byte[] data) {
				try {
					LogProtocol.ShellPackage pack = LogProtocol.ShellPackage.parseFrom(data);
					// waits until LogSystem.sendLog has counted every package it sends
					synchronized (LogSystem.getInstance()) {
						messageHub.processPackage(pack, SXinEngine.this, network);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		network.setTcpNetworkListener(networkListener);
	}
}
