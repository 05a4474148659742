/*
 * Leaves out raw contacts whose account_name is 'vnd.sec.contact.sim' or 'vnd.sec.contact.sim2',
 * both in the id query and in the full id list, and makes refreshGroupMap a no-op.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.util.ArrayList;

public class Sumsung_I809_ContactDaoV2 extends SYSContactDaoV2
{
	public Sumsung_I809_ContactDaoV2(Context context)
	{
		super(context);
	}

	protected Cursor queryNumberDefault()
	{
		// In SQL a NULL account_name fails both <> tests, so rows with no account name are
		// excluded as well.
		return contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { "_id" },
				"deleted = 0 AND account_name <> 'vnd.sec.contact.sim' AND account_name <> 'vnd.sec.contact.sim2'",
				null, null);
	}
	
		/**
		 * The empty body means no group map is rebuilt for this variant.
		 */
		protected void refreshGroupMap(){
			return;
		}
		// 只取非SIM卡账户的联系人
		protected void getAllEntityIdDefault(ArrayList<String> users){
			Cursor cursor = null;
			try {
				cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "_id" },
						"deleted = 0 AND account_name <> 'vnd.sec.contact.sim' AND account_name <> 'vnd.sec.contact.sim2'",
						null, null);
				// An empty result adds nothing; on any Throwable the stack trace is printed, ids
				// already added stay in users, and the cursor is closed in finally.
				if (null != cursor && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						String id = cursor.getString(0);
						users.add(id);
						cursor.moveToNext();
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}finally{
				if (cursor != null) {
					cursor.close();
				}
			}
		}
}
