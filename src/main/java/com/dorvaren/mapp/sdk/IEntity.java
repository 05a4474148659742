/*
 * Describes an entry that carries an ID and a Record value, reports its entity type, and moves
 * through its items cursor-style.
 */
package com.dorvaren.mapp.sdk;

import java.util.List;

public interface IEntity
{
	/**
	 * Filter choices, grouped by data kind: contacts, SMS, call log and bookmarks.
	 */
	public enum ENUM_FILTER
	{
		FILTER_ALL,
		// contact			
		FILTER_CONTACT_ALL_ITEMS,
		FILTER_CONTACT_ONLY_PHOTO,
		FILTER_CONTACT_NO_PHOTO,
		// sms
		FILTER_SMS_ALL,
		FILTER_SMS_PHONENUM,
		// call log
		FILTER_CALLlOG_ALL,
		FILTER_CALLlOG_DATE,
		FILTER_CALLLOG_PHONENUM,
		// bookmark
		FILTER_BOOKMARK
	}

	public enum ENUM_ENTITY_TYPE
	{
		/**
		 * VCARD is the only entity type.
		 */
		VCARD,
	}

	/**
	 * 获取条目的ID
	 */
	public String getId();

	/**
	 * 设置条目的ID
	 */
	public void setId(String id);

	/**
	 * 获取此条目的数据
	 */
	public Record getCurrentValue();
	/**
	 * 向此条目插入数据
	 */
	public void putValue(Record val);

	/**
	 * 获取条目数据的种类
	 */
	public ENUM_ENTITY_TYPE getEntityType();


	public boolean isEditGroupNumberData();

	public List<Integer> getGroupIds();
	public boolean isEmpty();
	public int getCount();
	public boolean isLast() ;
	public boolean isAfterLast()  ;	 
	/**
	 * Cursor navigation in the style of moveToFirst and moveToNext.
	 */
	public boolean moveToNext() ;
	public boolean moveToFirst();

}
