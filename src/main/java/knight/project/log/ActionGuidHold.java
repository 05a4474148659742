/*
 * Keeps one shared, lazily created list of action GUID strings: a GUID is added when an action
 * starts, checked with containGUID and removed when it ends.
 */
package knight.project.log;

import java.util.ArrayList;
import java.util.List;

/**
 * @Class_name：ActionGuidHold
 * @Description：Action标识维护类
 */
public class ActionGuidHold {
	private static ActionGuidHold instance;
	private List<String> guidList;

	public static ActionGuidHold getInstance() {
		//检测私有变量是否已经初始化
		if (instance == null) {
			//私有变量未初始化，新建并初始化私有变量
			instance = new ActionGuidHold();
			return instance;
		} else {
			//私有变量已初始化，直接返回私有变量
			return instance;
		}

	}

	private ActionGuidHold(){
		guidList = new ArrayList<String>();
	}

	/**
	 * @MethodName：addPackageGUID
	 * @Description：向维护Action标识列表加入一个Action标识，该标识代表一次完整的Action调用
	 * @param GUID
	 */
	public void addPackageGUID(String GUID){
		// Duplicates are kept, so a GUID added twice needs two removals.
		guidList.add(GUID);
	}
	
	/**
	 * @MethodName：removePackageGUID
	 * @Description：从维护Action标识列表中删除一个Action标识，在Action流程结束后调用
	 * @param GUID
	 */
	public void removePackageGUID(String GUID){
		// List.remove drops only the first equal entry; an absent GUID leaves the list unchanged.
		guidList.remove(GUID);
	}
	
	/**
	 * @MethodName：containGUID
	 * @Description：判断维护列表中是否包含某一个Action标识
	 * @param GUID
	 * @return
	 */
	public boolean containGUID(String GUID){
		return guidList.contains(GUID);
	}

}
