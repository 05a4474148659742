/*
 * Counts and lists only undeleted raw contacts that have no account name. Inserts keep the base
 * class's account values, because insertBatchIdsDefault is not overridden here.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.util.ArrayList;

public class MOTO_ME855_ContactDaoV2 extends SYSContactDaoV2 {
	public MOTO_ME855_ContactDaoV2(Context context) {
		super(context);
	}
	
	@Override
	protected Cursor queryNumberDefault() {
			// IS NULL is needed here because in SQL a comparison such as ACCOUNT_NAME = NULL
			// matches no row.
			return contentResolver
				.query(RawContacts.CONTENT_URI,
						new String[] { RawContacts._ID },
						RawContacts.DELETED+" = 0 AND "+ RawContacts.ACCOUNT_NAME + " is null",
						null,
						null);
	}
	@Override
	protected void getAllEntityIdDefault(ArrayList<String> idList) {
		Cursor nCur = null;
		try {
			nCur = contentResolver.query(RawContacts.CONTENT_URI,
					new String[] { RawContacts._ID },
					RawContacts.DELETED+" = 0 AND "+ RawContacts.ACCOUNT_NAME + " is null ",
					null, null);
			if (nCur != null) {
				if (nCur.moveToFirst()) {
					while (!nCur.isAfterLast()) {
						idList.add(nCur.getString(0));
						nCur.moveToNext();
					}
				}
			}
		} catch (Throwable e) {
			// A failed query is printed, and idList keeps whatever was added before the failure.
			e.printStackTrace();
		} finally {
			if (nCur != null) {
				nCur.close();
			}
		}
	}
}
