/*
 * Leaves out contacts stored on the SIM card by reading the provider's is_sim column. The count
 * query filters on is_sim in SQL. The id listing reads is_sim for each row and keeps only rows
 * where it is 0.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.util.ArrayList;

public class SAMSUNG_S5670_ContactDaoV2 extends SYSContactDaoV2 {
	public SAMSUNG_S5670_ContactDaoV2(Context context) {
		super(context);
	}

	@Override
	protected Cursor queryNumberDefault() {
			return contentResolver
				.query(RawContacts.CONTENT_URI,
						new String[] { RawContacts._ID },
						RawContacts.DELETED+" = 0 AND "+ "is_sim = 0 ",
						null,
						null);
	}

	@Override
	protected void getAllEntityIdDefault(ArrayList<String> idList) {
		Cursor nCur = null;
		try {
			// Only DELETED is filtered in SQL here, and is_sim is fetched as column 1 and checked
			// in the loop.
			nCur = contentResolver.query(RawContacts.CONTENT_URI,
					new String[] { RawContacts._ID, "is_sim" },
					RawContacts.DELETED + "=?", new String[] { String
							.valueOf(0) }, null);
			// A null cursor or an empty result leaves idList unchanged.
			if (nCur != null) {
				if (nCur.moveToFirst()) {
					while (!nCur.isAfterLast()) {
						// skip contacts stored on the SIM/UIM card
						int isUimContact = nCur.getInt(1);
						if (isUimContact == 0)
							idList.add(nCur.getString(0));
						nCur.moveToNext();
					}
				}
			}
		} catch (Throwable e) {
			// errors are ignored; the cursor is closed below
		} finally {
			if (nCur != null) {
				nCur.close();
			}
		}
	}
}
