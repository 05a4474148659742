/*
 * Wraps a single TcpNetwork so callers can send framed protocol packages and optionally have them
 * resent until acknowledged. Each send builds a ShellPackage with a Head, an increasing sequence
 * number and the body. It then frames the package with StreamUtil and hands it to TcpNetwork
 * asynchronously. Packages sent with needRepeat are queued in mShellPackageArray, and a shared
 * 5-second Timer resends the head of that queue until deleteRepeatedPackage removes it or the
 * retry limit marks the outgoing message failed. Close and error codes from the socket start
 * RetryPlot, and every code is then forwarded to the caller's listener.
 */
package com.dorvaren.mapp.network;

import android.util.Log;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.info.VoiceInfo;
import com.dorvaren.mapp.message.ShellPackageRepeat;
import com.dorvaren.mapp.protocol.CMD;
import com.dorvaren.mapp.protocol.Head;
import com.dorvaren.mapp.protocol.SenderType;
import com.dorvaren.mapp.protocol.ShellPackage;
import com.dorvaren.mapp.protocol.UploadPhoneBookHold;
import com.dorvaren.mapp.saf.SafOutputStream;
import com.dorvaren.mapp.sdk.platformtools.FileOperation;
import com.dorvaren.mapp.storage.IncomingMsgInfo;
import com.dorvaren.mapp.storage.OutgoingMsgInfo;
import com.dorvaren.mapp.storage.OutgoingMsgList;
import com.dorvaren.mapp.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class SXinTcpNetwork {
    private static final String TAG = "SXinTcpNetwork";
	private  Timer mSocketStartTimer;
    private TcpNetwork network ;

    private Timer mRepeatSendTimer = null;
    private List<ShellPackageRepeat> mShellPackageArray = new ArrayList<ShellPackageRepeat>();
    protected static final int PACKAGE_REPEAT_TIMES = 3;//发包重试的次数
    private int sequenceNumber = 0;
    private RetryPlot retryPlot;

    /**
     * This is created eagerly when the class loads, and the constructor already reads
     * DorvarenApplicationContext, so the application context must be set before the first use.
     */
    private static SXinTcpNetwork instance = new SXinTcpNetwork();

    /**
     * RetryPlot receives the same TcpNetwork instance that every send method writes to, so retries
     * act on the socket used for sending.
     */
    private SXinTcpNetwork()
    {
    	this.network = new TcpNetwork((byte) 0);
    	this.retryPlot = new RetryPlot(
    			DorvarenApplicationContext.getContext(),
    			this.network);
    	this.retryPlot.setRetryMax(
    			5, 
    			10 * 1000);
    }

    public static SXinTcpNetwork getInstance()
    {
        return instance;
    }
    
    /**
     * A new IpPlot is built on each call and passed to the network together with the application
     * context.
     */
    public void start()
    {
    	IIpPlot ipPlot = new IpPlot(
    			DorvarenApplicationContext.getContext());
    	this.network.start(
    			DorvarenApplicationContext.getContext(),
    			ipPlot);
    }
    
    /**
     * The wrapper runs its own retry handling before forwarding each code, so callers see the code
     * only after startRetry has been requested.
     */
    public void setTcpNetworkListener(final TcpNetwork.ITcpNetworkListener networkListener)
    {
        network.setTcpNetworkListener(new TcpNetwork.ITcpNetworkListener()
        {
			public void handleData(
					byte[] data) 
			{
				// A listener exception is printed and swallowed here, so it never reaches
				// TcpNetwork's receive path.
				try {
					networkListener.handleData(data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void handleCode(
					int errCode, 
					Object object) 
			{
				// 0-2: 连接关闭, 3-5: 连接打开, 7-9: 网络异常(8 为超时)
				switch(errCode)
				{
				case 0:
					handleTcpClose();
					break;
				case 1:
					handleTcpClose();
					break;
				case 2:
					handleTcpClose();
					break;
				case 3:
					handleTcpOpen();
					break;
				case 4:
					handleTcpOpen();
					break;
				case 5:
					handleTcpOpen();
					break;
				case 7:
					handleNetworkException();
					break;
				case 8:
					// Code 8 runs the empty timeout hook and then the same retry as codes 7 and 9;
					// codes outside 0-5 and 7-9 are only forwarded.
					handleNetworkTimeout();
					handleNetworkException();
					break;
				case 9:
					handleNetworkException();
					break;
				}
				networkListener.handleCode(errCode, object);
			}
    		private void handleNetworkTimeout()
    		{
    			
    		}
    		private void handleNetworkException()
    		{
    			retryPlot.startRetry();
    		}
    		private void handleTcpOpen()
    		{
    			
    		}
    		private void handleTcpClose()
    		{
    			retryPlot.startRetry();
    		}
        });
    }
    
    /**
     * A false result covers both a missing network object and a socket that TcpNetwork reports as
     * not connected.
     */
    public boolean isNetworkConnected() {
    	if(this.network == null)
    	{
    		return false;
    	}
        return this.network.isSocketConnected();
    }

    public void tryReConnect() {
    	this.retryPlot.startRetry();
    }
    
    /**
     * 发送数据
     */
    public synchronized void sendData(CMD cmd,byte[] data,boolean needRepeat) throws NetworkException 
    {
    	ShellPackage pack = new ShellPackage();
    	
    	//设置Head
    	Head head = new Head();

    		// With no account instance the sender id is an empty string, and the package is still
    		// sent.
    		AccountInformation accountInformation =
    				AccountInformation.getInstance();
    		if(accountInformation != null)
    		{
    			head.senderId = accountInformation.userName;
    		}
    		else
    		{
    			head.senderId = "";
    		}
    	head.senderType = SenderType.MAPP.toByte();
    	
    	if(needRepeat)
    	{
    		// Only repeatable packages get a random originalId, which deleteRepeatedPackage later
    		// uses to match acknowledgements and the retry timer uses to mark the message failed.
    		pack.originalId = UUID.randomUUID().toString();
    		if (cmd == CMD.CMD_UploadPhoneBookReq) {
    			// Phone-book uploads also register their GUID with UploadPhoneBookHold.
    			UploadPhoneBookHold.getInstance().addPackageGUID(pack.originalId);
    		}
    	}

    	
    	// Post-increment gives the first package seqNo 0, the next 1, and so on; the int wraps to
    	// negative after Integer.MAX_VALUE sends.
    	pack.seqNo = sequenceNumber++;
    	
    	pack.cmd = cmd.toInt();
    	
    	System.out.println("SXinTcpNetWork.sendData():cmd=" + cmd.toInt());
    	
		SafOutputStream osHead = new SafOutputStream();
		head.writeTo(osHead);
    	pack.head = osHead.toByteArray();

    	pack.body = data;
    	
    	//将消息重发结构体添加到列表中
    	SafOutputStream osPack = new SafOutputStream();

		pack.writeTo(osPack);
		
		if(needRepeat)
    	{
    		Log.v(
    				TAG,
    				"save shellPackage array cmd = "
    				+pack.cmd
    				+"seqNo = "
    				+pack.seqNo);
    		// The queue keeps the same ShellPackage object, and the timer serialises it again on
    		// each resend.
    		this.mShellPackageArray.add(new ShellPackageRepeat(pack));
    		this.createRepeatTimer();
    	}
		
		// The frame is FF FF EE EE, a 4-byte big-endian length, then the payload; for example, a
		// 20-byte package becomes 28 bytes.
		byte[] dataWithSize = StreamUtil.addProtocolAndSizeHead(osPack.toByteArray());
		this.network.sendDataAsync(dataWithSize);
    }

    public void sendData(int cmd, String originalId, int sliceCount, int sliceSeqNo, byte[] data, boolean needRepeat) throws NetworkException{
        // Takes the next shared sequence number and delegates to the overload that accepts an
        // explicit seqNo.
        sendData(cmd, (sequenceNumber++), originalId, sliceCount, sliceSeqNo, data, needRepeat);
    }


    /**
     * Unlike the CMD overload, the caller supplies originalId and the slice fields, so sliced
     * packages can be matched by sliceSeqNo when acknowledged.
     */
    public synchronized void sendData(int cmd,int seqNo, String originalId, int sliceCount, int sliceSeqNo, byte[] data, boolean needRepeat) throws NetworkException{
        System.out.println("sendData: cmd = "+cmd);
        ShellPackage pack = new ShellPackage();
        //设置Head
        Head head = new Head();
    		AccountInformation accountInformation =
    				AccountInformation.getInstance();
    		if(accountInformation != null)
    		{
    			head.senderId = accountInformation.userName;
    		}
    		else
    		{
    			head.senderId = "";
    		}
        	head.senderType = SenderType.MAPP.toByte();
        
        pack.seqNo = seqNo;
        pack.originalId = originalId;
        pack.sliceCount = sliceCount;
        
        pack.sliceSeqNo = sliceSeqNo;
        pack.cmd = cmd;
        SafOutputStream osHead = new SafOutputStream();
        head.writeTo(osHead);
        pack.head = osHead.toByteArray();

        pack.body = data;

        //将消息重发结构体添加到列表中
        SafOutputStream osPack = new SafOutputStream();

        pack.writeTo(osPack);
        if(needRepeat){
            Log.v(TAG, "save shellPackage array cmd = " + pack.cmd + "seqNo = " + pack.seqNo);
            this.mShellPackageArray.add(new ShellPackageRepeat(pack));
            this.createRepeatTimer();
        }
        byte[] dataWithSize = StreamUtil.addProtocolAndSizeHead(osPack.toByteArray());
        this.network.sendDataAsync(dataWithSize);
    }

    /**
     * Identical in framing and queuing to sendData, but the sender id is the device IMEI rather
     * than the account user name, and there is no phone-book registration.
     */
    public synchronized void sendLoginData(int cmd,byte[] data,boolean needRepeat) throws NetworkException 
    {
    	ShellPackage pack = new ShellPackage();
    	
    	//设置Head
    	Head head = new Head();
    	
    	head.senderId = PhoneUtils.getImei(DorvarenApplicationContext.getContext());
    	head.senderType = SenderType.MAPP.toByte();
    	
    	if(needRepeat)
    	{
    		pack.originalId = UUID.randomUUID().toString();
    	}

    
    	pack.seqNo = sequenceNumber++;
    	
    	pack.cmd = cmd;
    	
    	System.out.println("SXinTcpNetWork.sendData():cmd=" + cmd);
    	
		SafOutputStream osHead = new SafOutputStream();
		head.writeTo(osHead);
    	pack.head = osHead.toByteArray();
    	
    	pack.body = data;
    	
    	if(needRepeat)
    	{
    		Log.v(
    				TAG,
    				"save shellPackage array cmd = "
    				+pack.cmd
    				+"seqNo = "
    				+pack.seqNo);
    		this.mShellPackageArray.add(new ShellPackageRepeat(pack));
    		this.createRepeatTimer();
    	}
    	
    	SafOutputStream osPack = new SafOutputStream();

		pack.writeTo(osPack);
		
		byte[] dataWithSize = StreamUtil.addProtocolAndSizeHead(osPack.toByteArray());
		this.network.sendDataAsync(dataWithSize);
		
    }
    
    public void stopNetwork() 
    {
        this.network.stop();
        System.out.println("SXinTcpNetwork().stopNetwork()");
    }

    /**
     * At most one timer exists. Its first run is after 5 s and it repeats every 5 s; it cancels
     * itself once the queue is empty, and the next repeatable send creates a fresh one.
     */
    private void createRepeatTimer()
    {
    	if(this.mRepeatSendTimer == null)
    	{
    		this.mRepeatSendTimer = new Timer();
    		this.mRepeatSendTimer.schedule(
    				new TimerTask()
    				{

						public void run() {
							// Locking on the outer instance serialises each tick with the
							// synchronized send, delete and clear methods that change the same
							// list.
							synchronized (SXinTcpNetwork.this) {
				    		if(SXinTcpNetwork.this.mShellPackageArray != null 
				    				&& SXinTcpNetwork.this.mShellPackageArray.size() > 0)
				    		{
				    			// Only the oldest queued package is retried per tick, so later
				    			// packages wait until the head is acknowledged or dropped.
				    			ShellPackageRepeat instanceRepeat = SXinTcpNetwork.this.mShellPackageArray.get(0);
				    			
				    			SafOutputStream os = new SafOutputStream();
		    					instanceRepeat.getShellPackage().writeTo(os);
		    					
		    					byte[] dataWithSize = StreamUtil.addProtocolAndSizeHead(os.toByteArray());
		    					
				    			try
				    			{
								// If the counter starts at 0, a package that is never acknowledged
								// is resent at 5, 10 and 15 s and dropped on the tick at 20 s.
								if(instanceRepeat.getRepeatTimes() >= PACKAGE_REPEAT_TIMES)
				    				{
									SXinTcpNetwork.this.mShellPackageArray.remove(0);
									ShellPackage sp = instanceRepeat.getShellPackage(); 
									OutgoingMsgList.getInstance().updateMsgInfoBackward(sp.originalId, IncomingMsgInfo.STATE_FAILED);
									// The voice file is deleted before removeMsgInfo, because
									// deleteOGMsgFile looks up the message through
									// OutgoingMsgList.
									deleteOGMsgFile(sp.originalId);
									OutgoingMsgList.getInstance().removeMsgInfo(sp.originalId);
								}
				    				else
				    				{
				    					Log.w(
							    				TAG,
							    				"repeat package sequceNo = "
							    				+instanceRepeat.getShellPackage().seqNo
							    				+" cmd = "
							    				+instanceRepeat.getShellPackage().cmd
							    				+" original id = "
							    				+instanceRepeat.getShellPackage().originalId);
				    					
				    					SXinTcpNetwork.this.network.sendDataAsync(dataWithSize);
				    					instanceRepeat.setRepeatTimes(
				    							instanceRepeat.getRepeatTimes() + 1);
				    				}
				    			}
				    			catch(NetworkException e)
				    			{
				    				// A failed send still counts as an attempt, so a package that
				    				// cannot be sent still reaches the failure path after the
				    				// limit.
				    				instanceRepeat.setRepeatTimes(
			    							instanceRepeat.getRepeatTimes() + 1);
				    				e.printStackTrace();
				    			}
				    		}
				    		else
				    		{
				    			// The field is cleared, so the next createRepeatTimer call starts
				    			// a new timer instead of finding a cancelled one.
				    			cancelRepeatTimer();
				    		}
							}
						}
    				}, 
    				5000,
    				5000);
    	}
    }
    
    private void cancelRepeatTimer()
    {
    	if(this.mRepeatSendTimer != null)
    	{
    		this.mRepeatSendTimer.cancel();
    		this.mRepeatSendTimer = null;
    	}
    }
    /**
     * Only voice messages with a VoiceInfo object have their attachment file deleted; other types
     * and unknown ids are left alone.
     */
    private void deleteOGMsgFile(String id){
    	OutgoingMsgInfo OGMsg = OutgoingMsgList.getInstance().getMsgInfo(
				id);
    	if(OGMsg != null && OGMsg.mMsgType == IncomingMsgInfo.MSG_VOICE){
    		VoiceInfo voiceInfo = (VoiceInfo) OGMsg.object;
    		if(voiceInfo != null)
				FileOperation.deleteFile(voiceInfo.mAttachment);//删除语音
    	}
    }
    /**
     * Unsliced acknowledgements (sliceCount 0) match queued packages by originalId; sliced ones
     * match by sliceSeqNo alone.
     */
    public synchronized void deleteRepeatedPackage(ShellPackage shellPackage)
    {
    	if(shellPackage != null 
    			&& this.mShellPackageArray.size() > 0)
    	{
    		for(int i = 0; i < this.mShellPackageArray.size(); i++)
    		{
    			if(shellPackage.sliceCount == 0)
    			{
    				if(this.mShellPackageArray.get(i).getShellPackage().originalId.equals(shellPackage.originalId))
    				{
			    		Log.v(
		    			    	TAG,
		    			    	"delete Repeat Package cmd = " 
		    			    	+ this.mShellPackageArray.get(i).getShellPackage().cmd 
		    			    	+ " seqNo = "
		    			    	+ this.mShellPackageArray.get(i).getShellPackage().seqNo);
			    		this.mShellPackageArray.remove(i);
		    		}
    			}
    			else if(shellPackage.sliceCount > 0){
	    		    if(this.mShellPackageArray.get(i).getShellPackage().sliceSeqNo == shellPackage.sliceSeqNo){
			    		Log.v(
		    			    	TAG,
		    			    	"delete Repeat Package cmd = " 
		    			    	+ this.mShellPackageArray.get(i).getShellPackage().cmd 
		    			    	+ " seqNo = "
		    			    	+ this.mShellPackageArray.get(i).getShellPackage().seqNo);
			    		this.mShellPackageArray.remove(i);
	    		    }
    			}
    		}
    	}
    }
    /**
     * Drops every pending package and stops the timer without marking any outgoing message failed.
     */
    public synchronized void clearRepeatList()
    {
    	System.out.println("clearRepeatList()");
    	this.mShellPackageArray.clear();
     	if(this.mRepeatSendTimer != null)
    	{
    		this.mRepeatSendTimer.cancel();
    		this.mRepeatSendTimer = null;
    	}
    }
}
