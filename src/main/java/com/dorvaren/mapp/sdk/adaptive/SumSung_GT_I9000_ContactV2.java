/*
 * Inherits the SIM account-name test and counts only undeleted raw contacts whose is_sim column is
 * 0.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

public class SumSung_GT_I9000_ContactV2 extends SIM_Acount_Name_ContactDaoV2 {

	public SumSung_GT_I9000_ContactV2(Context context) {
		super(context);
	}

	@Override
	protected Cursor queryNumberDefault() {
		// A row whose is_sim is NULL fails the = 0 test, so it is not counted.
		return contentResolver.query(RawContacts.CONTENT_URI,
						new String[] { RawContacts._ID },
						RawContacts.DELETED + " = " + 0 + " AND "
								+ "is_sim = 0", null, null);
	}
}
