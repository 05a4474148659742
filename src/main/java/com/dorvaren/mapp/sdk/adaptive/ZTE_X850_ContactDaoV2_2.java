/*
 * Filters contacts by the mode_id column. The id query keeps non-deleted rows with mode_id 0, and
 * the full id list skips any row whose mode_id is non-zero. New entities go through addOneByOne,
 * group map refresh is disabled, and a record whose field 2 is exactly ";" has that field
 * replaced.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dorvaren.mapp.sdk.IEntity;
import com.dorvaren.mapp.sdk.Record;
import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.util.ArrayList;
import java.util.List;

public class ZTE_X850_ContactDaoV2_2 extends SYSContactDaoV2
{
	public ZTE_X850_ContactDaoV2_2(Context context)
	{
		super(context);
	}
	protected void refreshGroupMap(){
		return;
	}
	
	protected Cursor queryNumberDefault(){
		// Both arguments are bound as the string "0", so only rows with deleted 0 and mode_id 0
		// match.
		return contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { "_id" },
				"deleted=? AND mode_id=?",
				new String[]
				{ String.valueOf(0), String.valueOf(0) }, null);
	}
	protected boolean AddOneByOneDefault(List<IEntity> newItems,
			List<String> failedUserID,int[] retErrs)
	{
		return addOneByOne(newItems, failedUserID, retErrs);
	}
	//把“;”改成 未命名
	protected void entityToOPS(Record rdN)
	{
		// Only the exact string ";" is replaced; null or any other value, such as "a;", is left
		// unchanged.
		if (";".equals(rdN.get(2)))
		{
			rdN.put(2, "未命名");
		}
	}
	
	protected void getAllEntityIdDefault(ArrayList<String> users){
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
					new String[] { "_id", "mode_id" },
					"deleted=?",
					new String[]
					{ String.valueOf(0) }, null);
			if (null != cursor && cursor.moveToFirst())
			{
				while (!cursor.isAfterLast())
				{
					// mode_id is read as an int, so a row with mode_id 1 is skipped and a row with
					// 0 is added. Exceptions are swallowed without printing, and ids already
					// collected are kept.
					int isUimContact = cursor.getInt(1);
					// uim卡中的联系人不删
					if (isUimContact == 0)
					{
						String id = cursor.getString(0);
						users.add(id);
					}
					cursor.moveToNext();
				}
			}
		}
		catch (Throwable e)
		{

		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

}
