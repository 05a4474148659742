/*
 * Limits this DAO to raw contacts of one local account. New raw contacts are stamped with account
 * name local-contacts and type com.local.contacts. The count and the id listing both keep only
 * undeleted rows with that account name, so contacts in other accounts are neither counted nor
 * listed.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentProviderOperation.Builder;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.util.ArrayList;

public class MOTO_ME811_ContactDaoV2 extends SYSContactDaoV2 {
	public MOTO_ME811_ContactDaoV2(Context context) {
		super(context);
	}
	@Override
	protected Builder insertBatchIdsDefault(Builder builder) {
		return builder.withValue(RawContacts.ACCOUNT_NAME, "local-contacts")
				.withValue(RawContacts.ACCOUNT_TYPE, "com.local.contacts");
	}
	
	@Override
	protected Cursor queryNumberDefault() {
			return contentResolver
				.query(RawContacts.CONTENT_URI,
						new String[] { RawContacts._ID },
						RawContacts.DELETED + " = " + 0 + " AND " + RawContacts.ACCOUNT_NAME + " = ?",
						new String[] { "local-contacts" },
						null);
	}
	
	@Override
	protected void getAllEntityIdDefault(ArrayList<String> idList) {
		Cursor nCur = null;
		try {
			// Uses the same filter as queryNumberDefault, so the listed ids and the count cover
			// the same rows.
			nCur = contentResolver.query(RawContacts.CONTENT_URI,
					new String[] { RawContacts._ID },
					RawContacts.DELETED + " = " + 0 + " AND " + RawContacts.ACCOUNT_NAME + " = ?",
					new String[] { "local-contacts" }, null);
			if (nCur != null) {
				// A null cursor or an empty result leaves idList unchanged.
				if (nCur.moveToFirst()) {
					while (!nCur.isAfterLast()) {
						idList.add(nCur.getString(0));
						nCur.moveToNext();
					}
				}
			}
		} catch (Throwable e) {
			// A failure is only printed, and any ids added before it stay in idList.
			e.printStackTrace();
		} finally {
			if (nCur != null) {
				nCur.close();
			}
		}
	}
}
