/*
 * Uses the non-deleted, is_sim = 0 id query, and its update and insert builders set both
 * account_name and account_type to "vnd.sec.contact.phone".
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.dorvaren.mapp.sdk.IEntity;
import com.dorvaren.mapp.sdk.QueryAccount;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SumSung_GT_T959_ContactV2 extends SIM_Acount_Name_ContactDaoV2
{
	
    public SumSung_GT_T959_ContactV2(Context context)
    {
        super(context);
    }
    protected Cursor queryNumberDefault(){
    	return contentResolver.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"_id"},"deleted = 0 AND is_sim = 0", null, null);
    }
    
    /**
     * Builds one update of the raw contact row whose _id equals entity.getId(). starred is written
     * as "1" when the flag is set and "0" otherwise, and custom_ringtone is taken from
     * account.ringtone.
     */
    protected ContentProviderOperation updateDefault(IEntity entity,ArrayList<ContentProviderOperation> operationList, QueryAccount account, AtomicBoolean starred)
	{
		return ContentProviderOperation.newUpdate(ContactsContract.RawContacts.CONTENT_URI)
				.withSelection("_id=" + entity.getId(), null)
				.withValue("starred", starred.get() ? "1" : "0")
				.withValue("account_name", "vnd.sec.contact.phone")
				.withValue("account_type", "vnd.sec.contact.phone")
				.withValue("custom_ringtone", account.ringtone).build();
	}
	/**
	 * Adds the same account name and type values to the builder passed in and returns that
	 * builder, so the caller can keep chaining.
	 */
	protected ContentProviderOperation.Builder insertBatchIdsDefault(ContentProviderOperation.Builder builder)
	{
		return builder.withValue("account_name", "vnd.sec.contact.phone").withValue("account_type", "vnd.sec.contact.phone");
	}

}
