package knight.project.log;

/**
 * @Class_name：LogInfo
 * @Description：异常日志信息数据格式<br/>
 *        String logInfo,记录异常堆栈信息<br/>
 *        String logTime,异常发生时间 格式： yyyy-MM-dd HH:mm:ss<br/>
 */
public class LogInfo {
	
	public String logInfo = "";
	
	/**
	 * Must follow yyyy-MM-dd HH:mm:ss, because LogSystem parses it with that pattern when building
	 * the upload.
	 */
	public String logTime = "";
	
}
