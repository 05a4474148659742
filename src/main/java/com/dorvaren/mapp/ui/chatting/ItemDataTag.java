/*
 * Carries a message, its list position and a view-type code as a view tag, so the shared click
 * listener can tell which row and which control was tapped. The two-argument constructor defaults
 * viewType to VIEW_TYPE_NORMAL; getAppDataTag leaves position and viewType at 0.
 */
package com.dorvaren.mapp.ui.chatting;

import com.dorvaren.mapp.storage.MsgInfo;

class ItemDataTag
{
	MsgInfo msgInfo;
	int position;
	int viewType;

	public ItemDataTag()
	{

	}

	public ItemDataTag(MsgInfo msgInfo, int pos)
	{
		this.msgInfo = msgInfo;
		position = pos;
		viewType = ChattingListClickListener.VIEW_TYPE_NORMAL;
	}

	public ItemDataTag(MsgInfo msgInfo, int pos, int viewType)
	{
		this.msgInfo = msgInfo;
		position = pos;
		this.viewType = viewType;
	}

	public static ItemDataTag getAppDataTag(MsgInfo msgInfo)
	{
		ItemDataTag tag = new ItemDataTag();
		tag.msgInfo = msgInfo;
		return tag;
	}
}
