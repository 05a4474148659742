package knight.project.log;

/**
 * @Class_name：ActionInfo
 * @Description：统计Action数据格式<br/>
 *     int actionID，记录Action枚举值,<br/>
 *     String startTime，Action发起时间,<br/>
 *     String endTime，Action结束时间,<br/>
 *     String actionGUID，Action标识,<br/>
 */
public class ActionInfo {
	
	/**
	 * With these defaults, a new instance has no null fields.
	 */
	public int actionID = 0;
	
	public String startTime = "";
	
	public String endTime = "";
	
	public String actionGUID = "";
}
