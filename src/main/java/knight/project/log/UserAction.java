/*
 * Records timed user actions in DBManager, remembering the GUID of each action id's latest start
 * so that the matching end can update it.
 */
package knight.project.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UserAction {
	private Map<Integer,String> actionMap = new HashMap<Integer,String>();
	
	public void actionStart(int actionID,Date startTime){
		String guid = UUID.randomUUID().toString();
		// A second start for the same id replaces the stored GUID, so actionEnd updates only the
		// newest record.
		actionMap.put(actionID, guid);
		ActionInfo actionInfo = new ActionInfo();
		actionInfo.actionID = actionID;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		actionInfo.startTime = simpleDateFormat.format(startTime);
		actionInfo.actionGUID = guid;
		DBManager.getInstance().addAction(actionInfo);
	}
	
	public void actionEnd(int actionID,Date endTime){
		// If this id was never started, guid is null.
		String guid = actionMap.get(actionID);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DBManager.getInstance().updateActionEndTime(guid,simpleDateFormat.format(endTime));
	}
}
