/*
 * Restricts contact queries to raw contacts that are not deleted and whose account_name is
 * "vnd.sec.contact.phone", both for the id query and for collecting every matching raw-contact id
 * into the caller's list.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

public class SumSung_GT_I9100_ContactV2 extends SIM_Acount_Name_ContactDaoV2
{
	
    public SumSung_GT_I9100_ContactV2(Context context)
    {
        super(context);
    }
    protected Cursor queryNumberDefault(){
    	// Returns the open cursor of matching _id values, so the caller is the one that must close
    	// it.
    	return contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"},"deleted = 0 AND account_name = ? ", new String[] { "vnd.sec.contact.phone" }, null);
    }
    protected void getAllEntityIdDefault(ArrayList<String> users){
    	Cursor cursor = null;
		try {
			cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[] { "_id" }, "deleted = 0 AND account_name = ? ", new String[] { "vnd.sec.contact.phone" }, null);
			
			// An empty result makes moveToFirst false and adds nothing; any Throwable is printed,
			// ids already added stay in users, and finally always closes the cursor.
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
