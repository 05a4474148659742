package knight.project.log;

/**
 * @Class_name：LogCmd
 * @Description：<br/>
 *      1.ActionInfoReq                  发送Action统计信息请求<br/>
 *      2.ActionInfoResp                  发送Action统计信息应答<br/>
 */
public enum LogCmd {
	// 1.发送Action统计信息请求
	CMD_ActionInfoReq(0x1002),
	// 2.发送Action统计信息应答
	CMD_ActionInfoResp(0x1003);

	/**
	 * Command code sent on the wire. For example, toInt() on CMD_ActionInfoReq gives 0x1002.
	 */
	private int value;

	private LogCmd(int i) {
		value = i;
	}

	public int toInt() {
		return value;
	}
}
