/*
 * Counts responses to sent action reports and, once their number reaches LogSystem.packageCount,
 * ends the upload: the network is closed, stored actions and logs are cleared, and the current
 * time in seconds is saved.
 */
package knight.project.log;

public class SXinMessageHub {
	
	private int receivePackageCount = 0;
	protected void processPackage(LogProtocol.ShellPackage pack, SXinEngine engine, SXinTcpNetwork sxinTcpNetwork) {
		// Commands other than the action-info response are ignored.
		if (pack.getCmd() == LogCmd.CMD_ActionInfoResp.toInt()) {
			processActionPackage(pack, engine, sxinTcpNetwork);
		}
	}

	private void processActionPackage(LogProtocol.ShellPackage pack,SXinEngine engine, SXinTcpNetwork network) {
		// Only ids registered by SXinTcpNetwork.sendData count, and removing each one stops a
		// repeated response from being counted twice.
		if (ActionGuidHold.getInstance().containGUID(pack.getOriginalId()) ) {
			receivePackageCount ++;
			ActionGuidHold.getInstance().removePackageGUID(pack.getOriginalId());
			if(receivePackageCount == LogSystem.packageCount){
				LogSystem.getInstance().closeNetwork();//关掉网络
				DBManager.getInstance().clearActionInfo();
				DBManager.getInstance().clearLogInfo();
				// 上传完成，以当前时间为下一次上传的开始时间
				LogSystem.getInstance().preferences.edit().putInt("date", (int) (System.currentTimeMillis() / 1000)).commit();
			}
		}

	}
		
	protected void sendAction(LogProtocol.UserActionReportReq req, SXinTcpNetwork network) {
		network.sendData(LogCmd.CMD_ActionInfoReq, req.toByteString());
	}
	
	
}
