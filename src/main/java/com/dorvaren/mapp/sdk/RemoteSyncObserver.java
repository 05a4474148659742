/*
 * Gives one callback per sync event, each taking a user state and a sync state. Every method is
 * empty, so a subclass overrides only the events it handles and ignores the rest. Nothing here
 * calls these methods or keeps state.
 */
package com.dorvaren.mapp.sdk;

/**
 * the observer for syncml
 */
public class RemoteSyncObserver {
	public void handleESyncShInit(int userState, int syncState) {
	}

	public void handleESyncShUrlRedirection(int userState, int syncState) {
	}

	public void handleESyncShCredOk(int userState, int syncState) {
	}

	/**
	 * Send and receive begin events come as a separate pair.
	 */
	public void handleESyncShBeginSyncmlSend(int userState, int syncState) {
	}

	public void handleESyncShBeginSyncmlRecv(int userState, int syncState) {
	}

	public void handleESyncShMapClientRefresh(int userState, int syncState) {
	}

	public void handleESyncShMapServerRefresh(int userState, int syncState) {
	}

	public void handleESyncShDbAlertOk(int userState, int syncState) {
	}

	public void handleESyncShServerDbFull(int userState, int syncState) {
	}

	/**
	 * Client-side database events come in Add, Mdf, Del and Fail variants, mirrored by the
	 * server-side set below.
	 */
	public void handleESyncShDbClientAdd(int userState, int syncState) {
	}

	public void handleESyncShDbClientMdf(int userState, int syncState) {
	}

	public void handleESyncShDbClientDel(int userState, int syncState) {
	}

	public void handleESyncShDbClientFail(int userState, int syncState) {
	}

	public void handleESyncShDbServerAdd(int userState, int syncState) {
	}

	public void handleESyncShDbServerMdf(int userState, int syncState) {
	}

	public void handleESyncShDbServerDel(int userState, int syncState) {
	}

	public void handleESyncShDbServerFail(int userState, int syncState) {
	}

	public void handleESyncShDbBeginScan(int userState, int syncState) {
	}

	public void handleESyncShDbScanOkNotify(int userState, int syncState) {
	}

	public void handleESyncShDbServerNumOfChange(int userState, int syncState) {
	}

	public void handleESyncShDbServerActionNotify(int userState, int syncState) {
	}

	/**
	 * Progress callback, apart from the ESyncSh event family above.
	 */
	public void handleESyncProgressNotify(int userState, int syncState) {
	}
}
