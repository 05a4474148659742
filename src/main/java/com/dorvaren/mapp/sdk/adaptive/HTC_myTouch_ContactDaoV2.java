/*
 * Changes only how an existing raw contact is updated. The returned operation moves the row to the
 * "pcsc" account name of type "com.htc.android.pcsc" and rewrites its starred flag and ringtone.
 * The list argument is ignored; the caller gets the operation back and decides where to put it in
 * its batch.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.Context;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.IEntity;
import com.dorvaren.mapp.sdk.QueryAccount;
import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class HTC_myTouch_ContactDaoV2 extends SYSContactDaoV2{

	public HTC_myTouch_ContactDaoV2(Context context) {
		super(context);
	}
			
	/**
	 * The id is concatenated straight into the selection with no arguments, so ce.getId() must
	 * yield the numeric row id. For example, an id of 7 gives "_id=7" and matches at most that one
	 * row.
	 */
	@Override
	protected ContentProviderOperation updateDefault(IEntity ce,
			ArrayList<ContentProviderOperation> list, QueryAccount QA,
			AtomicBoolean starred) {
    	// Selects one raw contact by _ID. STARRED is "1" only when starred is true.
    	// Inserts are not overridden, so new rows keep the inherited account values.
    	Builder update = ContentProviderOperation
                .newUpdate(RawContacts.CONTENT_URI)
                .withSelection(RawContacts._ID + "=" + ce.getId(), null)
                .withValue(RawContacts.STARRED, starred.get() == true ? "1" : "0")
                .withValue(RawContacts.ACCOUNT_NAME, "pcsc")
                .withValue(RawContacts.ACCOUNT_TYPE, "com.htc.android.pcsc")
                .withValue(RawContacts.CUSTOM_RINGTONE, QA.ringtone);
    	
        return update.build();
	}
}
