/*
 * Creates and updates raw contacts under the fixed account name "Phone" with the account type
 * "com.android.acersync". SYSContactDaoV2 calls the three overridden hooks while it builds its
 * batch of provider operations. addDefault prepends the insert, updateDefault returns an update
 * for the caller to place, and insertBatchIdsDefault stamps the same account onto a builder it is
 * given. Subclasses can inherit all three hooks unchanged.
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

public class Acer_Base_ContactDaoV2 extends SYSContactDaoV2 {

    public Acer_Base_ContactDaoV2(Context context) {
        super(context);
    }

    /**
     * QA.ringtone is written into CUSTOM_RINGTONE as given, so a null ringtone stores null.
     */
    @Override
    protected void addDefault(ArrayList<ContentProviderOperation> list, QueryAccount QA,
            AtomicBoolean starred) {
    	// Index 0 puts this raw-contact insert ahead of every operation already in the list.
    	// STARRED is "1" only when starred is set, and DIRTY "1" marks the row as changed.
    	list.add(0, ContentProviderOperation
                .newInsert(RawContacts.CONTENT_URI) // 此插入针对本地联系人
                .withValue(RawContacts.ACCOUNT_NAME, "Phone")
                .withValue(RawContacts.ACCOUNT_TYPE, "com.android.acersync")
                .withValue(RawContacts.CUSTOM_RINGTONE, QA.ringtone)
                .withValue(RawContacts.DIRTY, "1")
                .withValue(RawContacts.STARRED, starred.get() == true ? "1" : "0").build());
    }

    @Override
    protected ContentProviderOperation updateDefault(IEntity ce,
            ArrayList<ContentProviderOperation> list, QueryAccount QA,
            AtomicBoolean starred) {
    	// Unlike addDefault, this leaves the list untouched and sets no DIRTY flag. The row is
    	// chosen by concatenating its id, so an entity id of 42 gives the selection "_id=42". The
    	// account fields are rewritten to the same values the insert uses.
    	Builder update = ContentProviderOperation
                .newUpdate(RawContacts.CONTENT_URI)
                .withSelection(RawContacts._ID + "=" + ce.getId(), null)
                .withValue(RawContacts.STARRED, starred.get() == true ? "1" : "0")
                .withValue(RawContacts.ACCOUNT_NAME, "Phone")
                .withValue(RawContacts.ACCOUNT_TYPE, "com.android.acersync")
                .withValue(RawContacts.CUSTOM_RINGTONE, QA.ringtone);
    	
        return update.build();
    }

    /**
     * Adds only the account name and type, so batch inserts land in the same account as
     * addDefault.
     */
    @Override
    protected Builder insertBatchIdsDefault(Builder operation) {
        return operation.withValue(RawContacts.ACCOUNT_NAME, "Phone").withValue(
                RawContacts.ACCOUNT_TYPE, "com.android.acersync");
    }

}
