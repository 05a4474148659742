/*
 * Uses the non-deleted, is_sim = 0 id query and routes the default add hook straight to
 * addOneByOne.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dorvaren.mapp.sdk.IEntity;

import java.util.List;

public class Sumsung_GT_I5508_ContactDaoV2 extends SIM_Acount_Name_ContactDaoV2
{
	
    public Sumsung_GT_I5508_ContactDaoV2(Context context)
    {
        super(context);
    }
    protected Cursor queryNumberDefault(){
    	return contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"},"deleted = 0 AND is_sim = 0", null, null);
    }
    /**
     * Passes newItems, failedUserID and retErrs through unchanged and returns addOneByOne's
     * boolean result as it is.
     */
    protected boolean AddOneByOneDefault(List<IEntity> newItems, List<String> failedUserID,int[] retErrs){
    	return  addOneByOne(  newItems, failedUserID, retErrs); 
    }
}
