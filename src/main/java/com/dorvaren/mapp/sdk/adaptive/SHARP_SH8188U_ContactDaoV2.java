/*
 * Restricts counting and listing to undeleted raw contacts in the account named Phone. On update,
 * it writes that account name and a fixed type back onto the row, together with the starred flag
 * and ringtone. Inserts keep the base class's account values, because insertBatchIdsDefault is not
 * overridden here.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.IEntity;
import com.dorvaren.mapp.sdk.QueryAccount;
import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SHARP_SH8188U_ContactDaoV2 extends SYSContactDaoV2 {

	public SHARP_SH8188U_ContactDaoV2(Context context) {
		super(context);
	}

	@Override
	protected Cursor queryNumberDefault() {
		return contentResolver.query(RawContacts.CONTENT_URI,
						new String[] { RawContacts._ID },
						RawContacts.DELETED + " = " + 0 + " AND "
								+ RawContacts.ACCOUNT_NAME + " = ? ",
						new String[]{"Phone"}, null);
	}

	@Override
	protected void getAllEntityIdDefault(ArrayList<String> idList) {
		Cursor nCur = null;

		try {
			// Uses the same selection as queryNumberDefault with the account name bound as an
			// argument, so the count and the listed ids agree.
			nCur = contentResolver
					.query(RawContacts.CONTENT_URI,
					new String[] { RawContacts._ID },
					RawContacts.DELETED + " = " + 0 + " AND "
								+ RawContacts.ACCOUNT_NAME + " = ? ",
							new String[]{"Phone"}, null);
			
			if (nCur != null) {
				if (nCur.moveToFirst()) {
					while (!nCur.isAfterLast()) {
						// Column 0 is the only projected column, the raw contact _ID, read as a
						// string.
						idList.add(nCur.getString(0));
						nCur.moveToNext();
					}
				}
			}

		} catch (Throwable e) {
			
			// The failure is printed, ids already added stay in idList, and the finally block
			// closes the cursor either way.
			e.printStackTrace();
		} finally {
			if (nCur != null) {
				nCur.close();
			}
		}

	}
	@Override
	protected ContentProviderOperation updateDefault(IEntity entity, ArrayList<ContentProviderOperation> ops,QueryAccount account, AtomicBoolean starred) {
		// Each update targets one row by _id and sets STARRED to "1" when the flag is set,
		// otherwise "0".
		return ContentProviderOperation
				.newUpdate(RawContacts.CONTENT_URI)
				.withSelection("_id="+entity.getId(), null)
				.withValue(RawContacts.STARRED, starred.get() ? "1" : "0")
				.withValue(RawContacts.ACCOUNT_NAME, "Phone")
				.withValue(RawContacts.ACCOUNT_TYPE, "FIH")
				.withValue(RawContacts.CUSTOM_RINGTONE, account.ringtone)
				.build();
	}
}
