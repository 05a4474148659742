/*
 * Plain holder for one tab_group row, filled by DBManager.getGroupList and read by addGroup.
 */
package com.dorvaren.mapp.storage;

public class GroupInfo {
	public int groupID;
	public String groupName;
	public int groupType;
}
