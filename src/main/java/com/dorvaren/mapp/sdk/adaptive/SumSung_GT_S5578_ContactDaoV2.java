/*
 * Selects the ids of raw contacts that are not deleted and have is_sim = 0, so rows flagged as SIM
 * entries are left out.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public class SumSung_GT_S5578_ContactDaoV2 extends SIM_Acount_Name_ContactDaoV2
{
	
    public SumSung_GT_S5578_ContactDaoV2(Context context)
    {
        super(context);
    }
    protected Cursor queryNumberDefault(){
    	return contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"},"deleted = 0 AND is_sim = 0", null, null);
    }
}
