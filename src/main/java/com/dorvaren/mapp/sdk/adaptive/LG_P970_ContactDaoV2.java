/*
 * Stamps batch-inserted raw contacts with the "LG PC Suite" account name and the
 * "com.mobileleader.sync" account type. Everything else is inherited unchanged.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentProviderOperation.Builder;
import android.content.Context;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.SYSContactDaoV2;

public class LG_P970_ContactDaoV2 extends SYSContactDaoV2{

    public LG_P970_ContactDaoV2(Context context) {
        super(context);
    }
    @Override
    protected Builder insertBatchIdsDefault(Builder operation) {
        return operation.withValue(RawContacts.ACCOUNT_NAME, "LG PC Suite").withValue(
                RawContacts.ACCOUNT_TYPE, "com.mobileleader.sync");
    }
}
