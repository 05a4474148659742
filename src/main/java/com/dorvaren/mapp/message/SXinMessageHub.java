/*
 * Decodes each incoming protocol package, dispatches it by command to a handler, and builds and
 * sends the outgoing requests and acknowledgements. Handlers update the shared AccountInformation
 * singleton, the message and voice stores, or post the decoded response to a UI screen through
 * MessageHubHandler. processPackage always cancels the network's pending resend first, then drops
 * duplicates, then dispatches. Outgoing voice is sent one slice at a time: sendPttRequest records
 * the message in sendStreamMap and sends slice 0, and each sliced SendPttResp acknowledgement
 * sends the next slice until the last one. Incoming slices are appended to a file under dir and
 * stored as a message once the last slice arrives.
 */
package com.dorvaren.mapp.message;

import android.os.Environment;
import android.os.SystemClock;
import android.widget.Toast;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.MessageHubHandler;
import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.network.NetworkException;
import com.dorvaren.mapp.network.SXinTcpNetwork;
import com.dorvaren.mapp.protocol.Ack;
import com.dorvaren.mapp.protocol.CMD;
import com.dorvaren.mapp.protocol.EditNickNameReq;
import com.dorvaren.mapp.protocol.EditNickNameResp;
import com.dorvaren.mapp.protocol.EditPasswordReq;
import com.dorvaren.mapp.protocol.EditPasswordResp;
import com.dorvaren.mapp.protocol.EntryGroupChatForced;
import com.dorvaren.mapp.protocol.ExitGroupChatForced;
import com.dorvaren.mapp.protocol.FetchVehiclePositionReq;
import com.dorvaren.mapp.protocol.FetchVehiclePositionResp;
import com.dorvaren.mapp.protocol.GetCurrentGroupInfoReq;
import com.dorvaren.mapp.protocol.GetCurrentGroupInfoResp;
import com.dorvaren.mapp.protocol.GetFriendsLocationReq;
import com.dorvaren.mapp.protocol.GetFriendsLocationResp;
import com.dorvaren.mapp.protocol.GetGroupChatListReq;
import com.dorvaren.mapp.protocol.GetGroupChatListResp;
import com.dorvaren.mapp.protocol.GroupInfo;
import com.dorvaren.mapp.protocol.LoginReq;
import com.dorvaren.mapp.protocol.LoginResp;
import com.dorvaren.mapp.protocol.LogoutResp;
import com.dorvaren.mapp.protocol.SendPttReq;
import com.dorvaren.mapp.protocol.SendStreamPttReq;
import com.dorvaren.mapp.protocol.SendStreamPttResp;
import com.dorvaren.mapp.protocol.ShellPackage;
import com.dorvaren.mapp.protocol.SwitchOverGroupReq;
import com.dorvaren.mapp.protocol.SwitchOverGroupResp;
import com.dorvaren.mapp.protocol.UploadPhoneBookHold;
import com.dorvaren.mapp.protocol.UploadPhoneBookReq;
import com.dorvaren.mapp.protocol.UploadPhoneBookResp;
import com.dorvaren.mapp.saf.SafInputStream;
import com.dorvaren.mapp.saf.SafOutputStream;
import com.dorvaren.mapp.sdk.platformtools.FileOperation;
import com.dorvaren.mapp.sdk.platformtools.STHandlerThread;
import com.dorvaren.mapp.storage.DBManager;
import com.dorvaren.mapp.storage.IncomingMsgInfo;
import com.dorvaren.mapp.storage.MsgDatabase;
import com.dorvaren.mapp.storage.MsgInfo;
import com.dorvaren.mapp.storage.VoiceInfo;
import com.dorvaren.mapp.ui.ContactUI;
import com.dorvaren.mapp.ui.MapUI;
import com.dorvaren.mapp.ui.base.DialogUtil;
import com.dorvaren.mapp.util.InfoDump;
import com.dorvaren.mapp.util.TextUtil;
import com.dorvaren.mapp.util.Tuple;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对协议消息进行处理
 */
public class SXinMessageHub {

	/**
	 * Slice size in bytes for outgoing voice files, 7 * 1024 = 7168. A 20000-byte file goes out as
	 * three slices of 7168, 7168 and 5664 bytes.
	 */
	public static final int MAX_PACKAGE_SIZE = 1024 * 7;

	/**
	 * Maps a message id to (group number, sender name, attachment path) for an upload in progress.
	 * The entry is added when the upload starts and removed on the last acknowledgement or when a
	 * send fails.
	 */
	@SuppressWarnings("unused")
	private Map<String, Tuple<Integer, String, String>> sendStreamMap = new HashMap<String, Tuple<Integer, String, String>>();
	/**
	 * For each incoming voice message id, holds the slice numbers already appended to its file, so
	 * a slice that arrives again is written only once.
	 */
	@SuppressWarnings("unused")
	private Map<String, List<Integer>> recvStreamMap = new HashMap<String, List<Integer>>();
	/* 接收的数据包ID */
	@SuppressWarnings("unused")
	private Map<String, List<Integer>> receivedStreamMap = new HashMap<String, List<Integer>>();
	/**
	 * Base folder for received voice files; processPttReceivedPackage adds the user name and group
	 * number as subfolders.
	 */
	private String dir = Environment.getExternalStorageDirectory().toString() + "/MAPPRecords/recv/";

	/**
	 * Entry point for every decoded package; runs on whatever thread the network delivers on, and
	 * the maps above are not synchronized.
	 */
	public void processPackage(ShellPackage pack, SXinEngine engine, SXinTcpNetwork network) {

		System.out.println("SXinMessageHub.processPackage() ReceiveCMD = "+pack.cmd);

		// Runs before the duplicate check, so even a repeated reply still stops the network from
		// resending the request it answers.
		cancelPackageSentRepeat(pack, engine, network);
		if ( isPackageReceivedRepeat(pack) ) {
			return;
		}

		// Chain of command checks; a command that matches none of them is ignored. LoginResp and
		// SSOLoginResp share one handler.
		if ( pack.cmd == CMD.CMD_LoginResp.toInt() ) {
			processLoginRespPackage(pack, engine, network);
			System.out.println("SXinMessageHub.processPackage() CMD = LoginResp");
		} else if ( pack.cmd == CMD.CMD_SendPttReq.toInt() ) {
			processPttReceivedPackage(pack, engine, network);
			System.out.println("SXinMessageHub.processPackage() CMD = SendPttReq");
		} else if ( pack.cmd == CMD.CMD_SendPttResp.toInt() ) {
			processPttSentPackage(pack, engine, network);
			System.out.println("SXinMessageHub.processPackage() CMD = SendPttResp");
		} else if ( pack.cmd == CMD.CMD_SendStreamReq.toInt() ) {
			processStreamPttReceivedPackage(pack, engine, network);
		} else if ( pack.cmd == CMD.CMD_SendStreamResp.toInt() ) {
			// stream responses are not handled
		} else if ( pack.cmd == CMD.CMD_HeartbeatResp.toInt() ) {
			processHeartbeatRespPackage(pack, engine, network);
		} else if(pack.cmd == CMD.CMD_EditNickNameResp.toInt()){
			processEditNickNameRespPackage(pack, engine, network);
		} else if(pack.cmd == CMD.CMD_FetchVehiclePositionResp.toInt()){
			processFetchVehiclePositionRespPackage(pack, engine, network);
		} else if(pack.cmd == CMD.CMD_EditPasswordResp.toInt()){
			processEditPasswordRespPackage(pack, engine, network);
		} else if(pack.cmd == CMD.CMD_OffLineResp.toInt()){
			processOffLineRespPackage(pack, engine, network);
		} else if(pack.cmd == CMD.CMD_EntryGroupChatResp.toInt()){
			processSwitchOverGroupRespPackage(pack, engine, network);
		} else if(pack.cmd == CMD.CMD_GroupChatListResp.toInt()){
			processGetGroupChatListRespPackage(pack, engine, network);
		} else if(pack.cmd == CMD.CMD_ExitGroupChatResp.toInt()){
			processExitGroupChatRespPackage(pack, engine, network);
		} else if(pack.cmd == CMD.CMD_ExitGroupChatForce.toInt()){
			processExitGroupChatForcePackage(pack, engine, network);
		} else if(pack.cmd == CMD.CMD_EntryChatGroupForce.toInt()){
			processEntryGroupChatForcePackage(pack, engine, network);
		} else if(pack.cmd == CMD.CMD_CurrentGroupInfoResp.toInt()){
			processGetCurrentGroupInfoPackage(pack, engine, network);
		} else if (pack.cmd == CMD.CMD_SSOLoginResp.toInt()) {
			processLoginRespPackage(pack, engine, network);
		} else if (pack.cmd == CMD.CMD_UploadPhoneBookResp.toInt()) {
			processUploadPhoneBookPackageResp(pack, engine, network);
		}else if (pack.cmd == CMD.CMD_GetFriendsLocationResp.toInt()) {
			System.out.println("processGetFriendsLocationResp(pack, engine, network);");
			processGetFriendsLocationResp(pack, engine, network);
		}
		
	}
	
	/**
	 * Decodes the friends' locations and hands the whole response object to the map screen.
	 */
	private void processGetFriendsLocationResp(ShellPackage pack,
			SXinEngine engine, SXinTcpNetwork network){
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		GetFriendsLocationResp resp = new GetFriendsLocationResp();
		resp.readFrom(sis);
		System.out.println("resp = "+resp.locationList.length);
		System.out.println("resp.count = "+resp.count);
		MessageHubHandler.SendMessage(MessageHubHandler.MAPUI_EVENT, MapUI.FRIENDS_LOCATION, 0, resp);
		System.out.println("MessageHubHandler.SendMessage(MessageHubHandler.MAPUI_EVENT, MapUI.FRIENDS_LOCATION, 0, resp);");
	}

	/**
	 * Like the other senders here: encode into a SafOutputStream and send with the flag true. A
	 * NetworkException is only printed, so the caller is never told that the send failed.
	 */
	public void sendGetFriendsLocationReq(int groupNumber,SXinEngine engine,SXinTcpNetwork network){
		SafOutputStream os = new SafOutputStream();
		GetFriendsLocationReq req = new GetFriendsLocationReq(groupNumber);
		req.writeTo(os);
		byte[] data = os.toByteArray();
		try {
			network.sendData(CMD.CMD_GetFriendsLocationReq, data, true);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A reply is forwarded to the contact screen only if UploadPhoneBookHold still holds the
	 * original package id. The id is removed afterwards, so a second reply with the same id is not
	 * shown.
	 */
	private void processUploadPhoneBookPackageResp(ShellPackage pack,
			SXinEngine engine, SXinTcpNetwork network) {
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		UploadPhoneBookResp resp = new UploadPhoneBookResp();
		resp.readFrom(sis);
		
		if (UploadPhoneBookHold.getInstance().containGUID(pack.originalId)) {
			// 该包已记录，发消息到主线程显示
			MessageHubHandler.SendMessage(MessageHubHandler.UPLOADCONTACT_EVENT, 0, 0, resp);
			UploadPhoneBookHold.getInstance().removePackageGUID(pack.originalId);
		}
	}


	
	/**
	 * The request is built by the caller; this method only encodes and sends it.
	 */
	public void sendContact(UploadPhoneBookReq req,SXinEngine engine, SXinTcpNetwork network){
		SafOutputStream os = new SafOutputStream();
		req.writeTo(os);
		byte[] data = os.toByteArray();
		try {
			network.sendData(CMD.CMD_UploadPhoneBookReq, data, true);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same LoginReq as password login, with the ticket in the password position. It is
	 * sent through sendLoginData under the SSO command, and the reply reaches
	 * processLoginRespPackage.
	 */
	public void sendSSOLoginRequest(String userAccount,String ssoTicket,SXinEngine engine, SXinTcpNetwork network){
		SafOutputStream os = new SafOutputStream();
		LoginReq req = new LoginReq(userAccount, ssoTicket);
		req.writeTo(os);
		byte[] data = os.toByteArray();
		try {
			network.sendLoginData(CMD.CMD_SSOLoginReq.toInt(), data, true);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies name, number, member count and online count into the shared groupInfo. The UI event
	 * carries no payload, so the contact screen must read the values from AccountInformation.
	 */
	private void processGetCurrentGroupInfoPackage(ShellPackage pack,
			SXinEngine engine, SXinTcpNetwork network) {
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		GetCurrentGroupInfoResp resp = new GetCurrentGroupInfoResp();
		resp.readFrom(sis);
		
		AccountInformation accountInformation = AccountInformation.getInstance();
		accountInformation.groupInfo.GroupName = resp.GroupName;
		accountInformation.groupInfo.GroupNum = resp.GroupNum;
		accountInformation.groupInfo.Count = resp.Count;
		accountInformation.groupInfo.OnlineCount = resp.OnlineCount;
		MessageHubHandler.SendMessage(MessageHubHandler.CONTACTUI_EVENT, ContactUI.CONTACTUI_UPDATE_CURRENT_GROUP, 0, null);
	}

	/**
	 * Server-pushed group entry. It is acknowledged first by echoing the command, original id and
	 * slice numbers with no body, then the dialog is shown and groupInfo is updated.
	 */
	private void processEntryGroupChatForcePackage(ShellPackage pack, SXinEngine engine,
			SXinTcpNetwork network){
		sendResponse(pack.cmd, pack.originalId, pack.sliceCount, pack.sliceSeqNo, null, engine, network);
		byte[] body = pack.body;
		System.out.println("processEntryGroupChatForcePackage ");
		SafInputStream sis = new SafInputStream(body);
		EntryGroupChatForced resp = new EntryGroupChatForced();
		resp.readFrom(sis);
		DialogUtil.showEntryGroupChatForceDialog(resp);
		AccountInformation accountInformation = AccountInformation.getInstance();
		accountInformation.groupInfo.GroupName = resp.getGroupName();
		accountInformation.groupInfo.GroupNum = resp.getGroupNum();
		// The member count is stored as OnlineCount; Count keeps its previous value here.
		accountInformation.groupInfo.OnlineCount = resp.getGroupMemberCount();//groupMemberCount -> onlineCount
		MessageHubHandler.SendMessage(MessageHubHandler.CONTACTUI_EVENT, ContactUI.CONTACTUI_UPDATE_CURRENT_GROUP, 0, null);
	}

	/**
	 * Asks the network to drop any pending resend that this package answers.
	 */
	private void cancelPackageSentRepeat(ShellPackage pack, SXinEngine engine,
			SXinTcpNetwork network) {
		network.deleteRepeatedPackage(pack);
		
	}

	/**
	 * Server-pushed removal from the group. After the acknowledgement and dialog, groupInfo is
	 * reset to null name and zero counts before the contact screen is told to refresh.
	 */
	private void processExitGroupChatForcePackage(ShellPackage pack, SXinEngine engine, 
			SXinTcpNetwork network){
		sendResponse(pack.cmd, pack.originalId, pack.sliceCount, pack.sliceSeqNo, null, engine, network);
		System.out.println("sendResponse"+pack.originalId);
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		ExitGroupChatForced resp = new ExitGroupChatForced();
		resp.readFrom(sis);
		DialogUtil.showExitGroupChatForceDialog(resp);
		AccountInformation accountInformation = AccountInformation.getInstance();
		accountInformation.groupInfo.GroupName = null;
		accountInformation.groupInfo.GroupNum = 0;
		accountInformation.groupInfo.OnlineCount = 0;
		accountInformation.groupInfo.Count = 0;
		MessageHubHandler.SendMessage(MessageHubHandler.CONTACTUI_EVENT, ContactUI.CONTACTUI_UPDATE_CURRENT_GROUP, 0, null);
	}
	/**TODO  处理退出群组*/
	private void processExitGroupChatRespPackage(ShellPackage pack, SXinEngine engine, 
			SXinTcpNetwork network){
		
	}

	/**
	 * 获取当前群组信息
	 * @param GroupNum
	 * @param engine
	 * @param network
	 */
	public void sendGetCurrentGroupInfoRequest(int GroupNum,SXinEngine engine, SXinTcpNetwork network) {
		SafOutputStream os = new SafOutputStream();
		GetCurrentGroupInfoReq req = new GetCurrentGroupInfoReq(GroupNum);
		req.writeTo(os);
		byte[] data = os.toByteArray();
		try {
			// The reply comes back as CurrentGroupInfoResp and is handled by
			// processGetCurrentGroupInfoPackage.
			network.sendData(CMD.CMD_CurrentGroupInfoReq, data, true);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取群组列表
	 * @param engine
	 * @param network
	 */
	public void sendGetGroupChatListRequest(byte groupType, SXinEngine engine, SXinTcpNetwork network) {
		// groupType is passed unchanged into the request; the reply list goes to
		// processGetGroupChatListRespPackage.
		SafOutputStream os = new SafOutputStream();
		GetGroupChatListReq req = new GetGroupChatListReq(groupType);
		req.writeTo(os);
		byte[] data = os.toByteArray();
		try {
			network.sendData(CMD.CMD_GroupChatListReq, data, true);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 切换群组
	 * @param engine
	 * @param network
	 */
	public void sendSwitchOverGroupRequest(int originalGroupNum,int requestGroupNum, SXinEngine engine, SXinTcpNetwork network) {
		SafOutputStream os = new SafOutputStream();
		SwitchOverGroupReq req = new SwitchOverGroupReq(originalGroupNum, requestGroupNum);
		req.writeTo(os);
		System.out.println("SXinMessageHub.sendGetGroupChatListRequest() originalGroupNum = "+originalGroupNum+" requestGroupNum = "+requestGroupNum);
		byte[] data = os.toByteArray();
		try {
			// Switching groups uses the EntryGroupChatReq command; its EntryGroupChatResp reply is
			// handled by processSwitchOverGroupRespPackage.
			network.sendData(CMD.CMD_EntryGroupChatReq, data, true);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	private void processGetGroupChatListRespPackage(ShellPackage pack, SXinEngine engine, 
			SXinTcpNetwork network){
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		GetGroupChatListResp listResp = new GetGroupChatListResp();
		listResp.readFrom(sis);		
		// Copies the decoded array into an ArrayList in order, which is the form sent to the
		// contact screen; an empty array gives an empty list.
		ArrayList<GroupInfo> list = new ArrayList<GroupInfo>(); 
		for(int i = 0; i< listResp.groupList.length;i++)
		{
			list.add(listResp.groupList[i]);
		}
		MessageHubHandler.SendMessage(MessageHubHandler.CONTACTUI_EVENT, ContactUI.CONTACTUI_UPDATE_GROUP_LIST, 0, list);
	}

	private void processSwitchOverGroupRespPackage(ShellPackage pack, SXinEngine engine, 
			SXinTcpNetwork network){
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		SwitchOverGroupResp resp = new SwitchOverGroupResp();
		resp.readFrom(sis);		
		MessageHubHandler.SendMessage(MessageHubHandler.CONTACTUI_EVENT, ContactUI.CONTACTUI_SWITCH_OVER_GROUP, 0, resp);
	}

	/**
	 * Only records when the reply arrived, using elapsedRealtime, which counts since boot and does
	 * not change when the wall clock is set.
	 */
	private void processHeartbeatRespPackage(ShellPackage pack, SXinEngine engine, SXinTcpNetwork network) {
		engine.lastHeartbeat = SystemClock.elapsedRealtime();
	}

	public void heartbeat(SXinEngine engine, SXinTcpNetwork network) {
		try {
			// The heartbeat has no body and uses the flag false, as the acknowledgements do.
			network.sendData(CMD.CMD_HeartbeatReq, null, false);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	public void sendLoginRequest(String userName, String password, SXinEngine engine, SXinTcpNetwork network) {
		SafOutputStream os = new SafOutputStream();
		LoginReq req = new LoginReq(userName, password);
		req.writeTo(os);
		byte[] data = os.toByteArray();
		try {
			network.sendLoginData(CMD.CMD_LoginReq.toInt(), data, true);
			System.out.println("SXinMessageHub.sendLoginRequest  account = "+userName);
			InfoDump.logDump("receive.txt", "SXinMessageHub.sendLoginRequest account = "+userName);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	public void sendPttRequest(String id, int groupNumber, String senderName, String attachment, SXinEngine engine, SXinTcpNetwork network) {
		// Sends only when an attachment path is given; with a null or empty attachment the method
		// returns without sending anything.
		if ( !TextUtil.isNullOrEmpty(attachment) ) {
			sendStreamPttData(id, groupNumber, senderName, attachment, engine, network);
			return ;
		}


	}

	/**
	 * Acknowledges a received slice with an empty Ack body, echoing the package's sequence number,
	 * original id, total and slice index so the sender can match it.
	 */
	public void sendPttResponse(int sequenceNumber, String originalId, int totalNumber, int sequnceNumber, SXinEngine engine, SXinTcpNetwork network) {
		SafOutputStream os = new SafOutputStream();
		Ack resp = new Ack();
		resp.writeTo(os);
		byte[] s = os.toByteArray();
		try {
			network.sendData(CMD.CMD_SendPttResp.toInt(), sequenceNumber, originalId, totalNumber, sequnceNumber, s, false);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stream acknowledgements carry the message id and slice number inside the body instead of in
	 * the header.
	 */
	public void sendStreamPttResponse(String originalId, int sequnceNumber, SXinEngine engine, SXinTcpNetwork network) {
		SafOutputStream os = new SafOutputStream();
		SendStreamPttResp resp = new SendStreamPttResp(originalId, sequnceNumber);
		resp.writeTo(os);
		byte[] s = os.toByteArray();
		try {
			network.sendData(CMD.CMD_SendStreamResp, s, false);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the same id is started again, the first recorded tuple is kept. Sending always restarts
	 * at slice 0.
	 */
	private void sendStreamPttData(String id, int groupNumber, String senderName, String attachment, SXinEngine engine, SXinTcpNetwork network) {
		if ( !sendStreamMap.containsKey(id) ) {
			sendStreamMap.put(id, new Tuple<Integer, String, String>(groupNumber, senderName, attachment));
		}
		sendStreamPttData(id, 0, engine, network);
		
	}

	/**
	 * Sends slice sequnceNumber of the recorded file. It is called again from
	 * processStreamPttSentPackage for each following slice, so only one slice is waiting for an
	 * acknowledgement at a time.
	 */
	private void sendStreamPttData(String id, int sequnceNumber, SXinEngine engine, SXinTcpNetwork network) {
		Tuple<Integer, String, String> tag = sendStreamMap.get(id);
		if ( tag == null ) {
			return ;
		}

		int groupNumber = tag.x;
		String senderName = tag.y;
		String attachment = tag.z;

		int packageSize = MAX_PACKAGE_SIZE;
		// The file length is read again for every slice, so the slice count follows the file as it
		// is now.
		int allLength = FileOperation.readFileLength(attachment);
		// Byte offset of this slice; slice 2 starts at 2 * 7168 = 14336.
		int begin = packageSize * sequnceNumber;
		int readLength;
		// Full slices use 7168 bytes and the last slice gets the rest; for 20000 bytes, slice 2
		// reads 20000 - 14336 = 5664.
		if ( allLength - begin > packageSize ) {
			readLength = packageSize;
		} else {
			readLength = allLength - begin;
		}
		
		// Slice count rounded up: 20000 gives 2 + 1 = 3, 14336 gives exactly 2, and an empty file
		// gives 0.
		int totalNumber = allLength / packageSize + ((allLength%packageSize==0)?0:1);
		// An index at or past the last slice, including any index for an empty file, returns
		// without sending.
		if ( sequnceNumber >= totalNumber ) {
			return ;
		}

		byte[] buf = FileOperation.readFromFileV2(attachment, begin, readLength);

		SafOutputStream os = new SafOutputStream();
		SendPttReq req = new SendPttReq(id, groupNumber, senderName, buf);
		req.writeTo(os);

		byte[] s = os.toByteArray();
		try {
			// The message id is used as the package's original id, and the header carries the
			// total and index that the acknowledgement echoes back.
			network.sendData(CMD.CMD_SendPttReq.toInt(), id, totalNumber, sequnceNumber, s, true);
		} catch (NetworkException e) {
			// A failed send ends the upload: tracking for the id is dropped and the stored message
			// is marked failed.
			sendStreamMap.remove(id);
			receivedStreamMap.remove(id);
			MsgDatabase.getInstance().updateMsgInfoBackward(id, IncomingMsgInfo.STATE_FAILED);
		}

	}

	public void sendEditNickNameRequest(String newName, SXinEngine sXinEngine,SXinTcpNetwork network) {
		SafOutputStream os = new SafOutputStream();
		EditNickNameReq req = new EditNickNameReq(newName);
		req.writeTo(os);
		byte[] s = os.toByteArray();
		try {
			network.sendData(CMD.CMD_EditNickNameReq, s, true);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}
	
	public void sendEditPasswordRequest(String currPassword, String newPassword, SXinEngine sXinEngine,SXinTcpNetwork network) {
		SafOutputStream os = new SafOutputStream();
		EditPasswordReq req = new EditPasswordReq(currPassword, newPassword);
		req.writeTo(os);
		byte[] s = os.toByteArray();
		try {
			network.sendData(CMD.CMD_EditPasswordReq, s, true);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}
	
	public void sendFetchVehiclePositionRequest(SXinEngine sXinEngine,SXinTcpNetwork network) {
		SafOutputStream os = new SafOutputStream();
		FetchVehiclePositionReq req = new FetchVehiclePositionReq();
		req.writeTo(os);
		byte[] s = os.toByteArray();
		try {
			network.sendData(CMD.CMD_FetchVehiclePositionReq, s, true);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A nonzero sliceCount marks an acknowledgement of one slice. Otherwise the id is read from
	 * the body and the message is marked sent at once.
	 */
	private void processPttSentPackage(ShellPackage pack, SXinEngine engine, SXinTcpNetwork network) {
		if(pack.sliceCount!=0)
		{
			processStreamPttSentPackage(pack, engine, network);
		}
		else
		{
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		SendStreamPttResp resp = new SendStreamPttResp();
		resp.readFrom(sis);

		String id = resp.id;
		MsgDatabase.getInstance().removeSendingMsg(id);
		MsgDatabase.getInstance().updateMsgInfoBackward(id, IncomingMsgInfo.STATE_SENT);
		}
	}

	private void processStreamPttSentPackage(ShellPackage pack, SXinEngine engine, SXinTcpNetwork network) {
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);

		// The id, total and index come from the header echoed by the receiver, matching what
		// sendStreamPttData sent.
		String id = pack.originalId;
		int totalNumber = pack.sliceCount;
		int sequnceNumber = pack.sliceSeqNo;
		// With 3 slices, the acknowledgement for index 2 finishes the upload and marks the message
		// sent. Acknowledgements for indexes 0 and 1 send indexes 1 and 2.
		if ( totalNumber == sequnceNumber + 1 ) {
			sendStreamMap.remove(id);
			MsgDatabase.getInstance().removeSendingMsg(id);
			MsgDatabase.getInstance().updateMsgInfoBackward(id, IncomingMsgInfo.STATE_SENT);
		} else {
			sendStreamPttData(id, sequnceNumber + 1, engine, network);
		}

	}

	/**
	 * Stores group number, group name and nickname in AccountInformation before the login screen
	 * receives the full response, so the screen can read them at once.
	 */
	private void processLoginRespPackage(ShellPackage pack, SXinEngine engine, SXinTcpNetwork network) {
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		LoginResp loginResp = new LoginResp();
		loginResp.readFrom(sis);
		AccountInformation.getInstance().groupInfo.GroupNum = loginResp.groupId;
		AccountInformation.getInstance().groupInfo.GroupName = loginResp.groupName;
		AccountInformation.getInstance().nickName =  loginResp.nickName;
		System.out.println("SXinMessageHub.processLoginRespPackage loginResp.nickName = "+loginResp.nickName);
		MessageHubHandler.SendMessage(MessageHubHandler.LOGINACTIVITY_EVENT, 0, 0, loginResp);
	}

	private void processPttReceivedPackage(ShellPackage pack, SXinEngine engine, SXinTcpNetwork network) {

		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		SendPttReq req = new SendPttReq();
		req.readFrom(sis);

		// This local dir adds the user name and group number under the base folder in the field of
		// the same name.
		String dir = this.dir + AccountInformation.getInstance().userName + "/" + req.groupNumber + "/";
		// The file name built from the received id must resolve inside dir; otherwise the slice is
		// dropped and no acknowledgement is sent.
		if ( !isWithinDir(dir, String.valueOf(req.id) + ".mapp") ) {
			return ;
		}
		if ( !recvStreamMap.containsKey(req.id) ) {
			recvStreamMap.put(req.id, new ArrayList<Integer>());
		}
		// Only a slice index not seen before for this id is appended; a repeated index is skipped
		// but still acknowledged below.
		if ( recvStreamMap.containsKey(req.id)
				&&
				!recvStreamMap.get(req.id).contains(pack.sliceSeqNo) ) {

			recvStreamMap.get(req.id).add(pack.sliceSeqNo);

			// A nonzero result from appendBuf is a write error. The Toast is posted to the main
			// thread, where Android UI calls must run.
			final int writeRetVal = FileOperation.appendBuf(dir, String.valueOf(req.id), ".mapp", req.data);
			if ( writeRetVal != 0 ) {
				STHandlerThread.postToMainThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(DorvarenApplicationContext.getContext(), "Write File Err: " + writeRetVal, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		// The acknowledgement goes out even when the slice was a repeat or the write failed, so
		// the sender moves on to the next slice.
		sendPttResponse(pack.seqNo, pack.originalId, pack.sliceCount, pack.sliceSeqNo, engine, network);

		// The last slice has index sliceCount - 1, for example index 2 of 3. Only then are the
		// message and voice records created.
		if ( pack.sliceCount == pack.sliceSeqNo + 1 ) {
			MsgInfo msgInfo = new MsgInfo();
			msgInfo.id = req.id;
			msgInfo.type = 6;
			msgInfo.Attachment = dir + req.id + ".mapp";
			msgInfo.senderName = req.senderName;
			msgInfo.sentTime = new Date();
			
			VoiceInfo sInfo=new VoiceInfo();
			sInfo.userAccount=AccountInformation.getInstance().userName;
			sInfo.groupID=req.groupNumber;
			sInfo.senderName=req.senderName;
			sInfo.voiceName=msgInfo.Attachment;
			sInfo.voiceType = 1;
			sInfo.voiceState = 2;
			
			
			if(AccountInformation.getInstance().nickName.equals(req.senderName))
			{
			}
			// A time tag of 1 is set when there is no earlier message or when more than 10 * 60 *
			// 1000 = 600000 ms have passed since the last one. A gap of 660000 ms gives 1, and a
			// gap of 300000 ms gives 0.
			if(MsgDatabase.getInstance().getLastMsg()==null){
				msgInfo.timeTag = 1;
				sInfo.timeTag = 1;
			}else if((msgInfo.sentTime.getTime()-
					MsgDatabase.getInstance().getLastMsg().sentTime.getTime())>10*60*1000){
				msgInfo.timeTag = 1;
				sInfo.timeTag = 1;
			}else{
				msgInfo.timeTag = 0;
				sInfo.timeTag = 0;
			}
			// The same received file is recorded twice: as a chat message in MsgDatabase and as a
			// voice entry in DBManager.
			MsgDatabase.getInstance().addMsgInfo(msgInfo);
			
			DBManager.getInstance().addVoice(sInfo);
		}
	}

	/**
	 * Stream variant: it writes .amr files into the base folder without user or group subfolders,
	 * does not track repeated slices, and acknowledges with slice data in the body.
	 */
	private void processStreamPttReceivedPackage(ShellPackage pack, SXinEngine engine, SXinTcpNetwork network) {
		
		String dir = Environment.getExternalStorageDirectory().toString() + "/MAPPRecords/recv/";

		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		SendStreamPttReq req = new SendStreamPttReq();
		req.readFrom(sis);

		// Same path containment check as for sliced voice; a name that resolves outside the folder
		// is dropped without an acknowledgement.
		if ( !isWithinDir(dir, String.valueOf(req.id) + ".amr") ) {
			return ;
		}

		final int writeRetVal = FileOperation.appendBuf(dir, String.valueOf(req.id), ".amr", req.data);
		if ( writeRetVal != 0 ) {

			STHandlerThread.postToMainThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(DorvarenApplicationContext.getContext(), "Write File Err: " + writeRetVal, Toast.LENGTH_SHORT).show();
				}
			});
		}

		// Acknowledged whether or not the write succeeded.
		sendStreamPttResponse(req.id, req.sequenceNumber, engine, network);

		// The last slice, where totalNumber equals sequenceNumber + 1, stores a message that
		// points at the finished file.
		if ( req.totalNumber == req.sequenceNumber + 1 ) {
			MsgInfo msgInfo = new MsgInfo();
			msgInfo.type = 6;
			msgInfo.Attachment = dir + req.id + ".amr";
			msgInfo.senderName = req.senderName;
			msgInfo.sentTime = new Date();
			MsgDatabase.getInstance().addMsgInfo(msgInfo);
		}
	}

	private void processEditNickNameRespPackage(ShellPackage pack, SXinEngine engine, SXinTcpNetwork network) {
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		EditNickNameResp resp = new EditNickNameResp();
		resp.readFrom(sis);		
		// The decoded nickname reply goes to the name-editing settings screen unchanged.
		MessageHubHandler.SendMessage(MessageHubHandler.SETTINGSEDITNAMEUI_EVENT, 0, 0, resp);
		
	}

	private void processEditPasswordRespPackage(ShellPackage pack, SXinEngine engine, SXinTcpNetwork network) {
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		EditPasswordResp resp = new EditPasswordResp();
		resp.readFrom(sis);				
		// The result reaches the observer registered on the engine; if none is registered, the
		// reply is dropped.
		SXinEngine.IEditPasswordObsever o = engine.getEditPasswordObsever();
		if (o != null)			
			o.passwordChanged(resp.success, resp.result);
	}

	/**
	 * Forced offline: the dialog is shown and the server is acknowledged before the network is
	 * torn down. The 500 ms sleep blocks the calling thread between that acknowledgement and
	 * stopping the heartbeat and the network.
	 */
	private void processOffLineRespPackage(ShellPackage pack, SXinEngine engine, 
			SXinTcpNetwork network){
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		LogoutResp resp = new LogoutResp();
		resp.readFrom(sis);
		DialogUtil.showOffLineDialog(resp);
		sendResponse(pack.cmd, pack.originalId, pack.sliceCount, pack.sliceSeqNo, null, engine, network);
		// Clears the network's resend list so that no pending request is sent again after going
		// offline.
		clearRepeatList(network);
		// Setting offLine before the network stops lets other code check the flag while shutdown
		// is still in progress.
		AccountInformation.getInstance().offLine=true;
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		HeartPacemaker.stopHeartBeat();
		network.stopNetwork();
	}
	
	private void processFetchVehiclePositionRespPackage(ShellPackage pack, SXinEngine engine, 
			SXinTcpNetwork network) {
		byte[] body = pack.body;
		SafInputStream sis = new SafInputStream(body);
		FetchVehiclePositionResp resp = new FetchVehiclePositionResp();
		resp.readFrom(sis);						
		// The decoded vehicle position goes to the map screen under SUNBOX_LOCATION.
		MessageHubHandler.SendMessage(MessageHubHandler.MAPUI_EVENT, MapUI.SUNBOX_LOCATION, 0, resp);
	}

	/**
	 * Returns true when the package, or this slice of it, was already seen, and records it
	 * otherwise. A null or empty originalId is never treated as a repeat.
	 */
	private boolean isPackageReceivedRepeat(ShellPackage pack) {
		if ( pack.originalId == null
				||
				(pack.originalId != null && pack.originalId.length() == 0) ) {
			return false;
		}

		// The map is capped by clearing it completely once it holds 50 ids, so a repeat of an id
		// recorded before the clear is no longer caught.
		if ( receivedStreamMap.size() >= 50 ) {
			receivedStreamMap.clear();
		}

		// An unsliced package is a repeat if its id is present. A sliced one is a repeat only if
		// its index is in that id's list, so for id A with slices 0 and 1 recorded, slice 1 again
		// returns true and slice 2 is added.
		if ( pack.sliceCount == 0 ) {
			if ( receivedStreamMap.containsKey(pack.originalId) ) {
				return true;
			} else {
				receivedStreamMap.put(pack.originalId, null);
			}
		} else if ( pack.sliceCount > 0 ) {
			if ( !receivedStreamMap.containsKey(pack.originalId) ) {
				List<Integer> seqList = new ArrayList<Integer>();
				seqList.add(pack.sliceSeqNo);
				receivedStreamMap.put(pack.originalId, seqList);
			} else {
				List<Integer> list = receivedStreamMap.get(pack.originalId);
				if ( list.contains(pack.sliceSeqNo) ) {
					return true;
				} else {
					list.add(pack.sliceSeqNo);
				}
			}
		}

		return false;
	}

	/** 响应服务器 不需要获得服务器的响应消息
	 * 
	 * @param cmd
	 * @param originalId
	 * @param sliceCount
	 * @param sliceSeqNo
	 * @param bytes
	 * @param engine
	 * @param network
	 */
	public void sendResponse(int cmd, String originalId, int sliceCount, int sliceSeqNo, byte[] bytes, SXinEngine engine, SXinTcpNetwork network) {
		// A negative command or slice value, or a null id, makes this return without sending
		// anything and without reporting it.
		if ( cmd < 0 || originalId == null
				||
				sliceCount < 0 || sliceSeqNo < 0 ) {
			return ;
		}

		try {
			// bytes may be null for an empty body; the flag is false, as for every other
			// acknowledgement here.
			network.sendData(cmd, originalId, sliceCount, sliceSeqNo, bytes, false);
		} catch (NetworkException e) {
			e.printStackTrace();
		}
	}

	public void clearRepeatList(SXinTcpNetwork network) {
		network.clearRepeatList();
	}

	/**
	 * getCanonicalPath resolves ".." segments and symbolic links before the prefix check.
	 * Appending the separator keeps a sibling folder such as "recv2" from matching "recv". An
	 * IOException counts as outside.
	 */
	private static boolean isWithinDir(String dir, String fileName) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = new File(dir, fileName).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

}
