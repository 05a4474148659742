/*
 * Inherits the SIM account-name test from SIM_Acount_Name_ContactDaoV2 and changes two hooks. New
 * raw contacts go to the local-contacts account. Counting covers undeleted rows in any account
 * except g-contacts and c-contacts.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

public class MOTO_XT800_ContactDaoV2 extends SIM_Acount_Name_ContactDaoV2 {

	public MOTO_XT800_ContactDaoV2(Context context) {
		super(context);
	}

	@Override
	protected ContentProviderOperation.Builder insertBatchIdsDefault(Builder builder) {
		return builder
				.withValue(RawContacts.ACCOUNT_NAME,
						"local-contacts")
				.withValue(RawContacts.ACCOUNT_TYPE, "com.local.contacts");
	}

	@Override
	protected Cursor queryNumberDefault() {
		// A row with a NULL account name fails both <> tests in SQL, so such rows are not counted.
		return contentResolver.query(RawContacts.CONTENT_URI,
						new String[] { RawContacts._ID },
						RawContacts.DELETED + " = " + 0 + " AND "
								+ RawContacts.ACCOUNT_NAME
								+ " <> 'g-contacts' AND "
								+ RawContacts.ACCOUNT_NAME
								+ " <> 'c-contacts'", null,
						null);
	}
}
