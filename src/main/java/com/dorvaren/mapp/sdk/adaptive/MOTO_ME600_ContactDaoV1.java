/*
 * Keeps SIM-card entries out of the old Contacts.People listing and count, and tags new entries
 * with a fixed source. Both queries drop rows whose source_name is SOURCE_SIM_CONTACTS. addColomn
 * fills two extra columns in the inherited values map.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts;

import com.dorvaren.mapp.sdk.SYSContactDaoV1;

import java.util.ArrayList;

public class MOTO_ME600_ContactDaoV1 extends SYSContactDaoV1 {

	public MOTO_ME600_ContactDaoV1(Context context) {
		super(context);
	}

	@Override
	protected Cursor getAllEntityIdDefault() {
		// source_name is projected as column 1 so that getAllEntityIdDefault_2 can filter SIM
		// rows.
		return contentResolver.query(Contacts.People.CONTENT_URI, new String[] {
				Contacts.People._ID, "source_name" }, null,
				null, ODERBYID);
	}

	@Override
	protected void getAllEntityIdDefault_2(ArrayList<String> idList,
			Cursor nCur) {
		while (nCur.moveToNext()) {
			// A null source_name passes this test, which matches the IS NULL branch in
			// queryNumberDefault.
			if (!"SOURCE_SIM_CONTACTS".equals(nCur.getString(1))) {
				idList.add(nCur.getString(nCur
						.getColumnIndex(Contacts.People._ID)));
			}
		}
	}

	@Override
	protected Cursor queryNumberDefault() {
		// The explicit IS NULL keeps rows that have no source, because in SQL a NULL source_name
		// fails the <> comparison.
		return contentResolver
				.query(Contacts.People.CONTENT_URI,
						new String[] { Contacts.People._ID },
						"source_name IS NULL OR source_name<>?",
						new String[] { "SOURCE_SIM_CONTACTS" }, null);
	}

	@Override
	protected void addColomn() {
		values.put("_sync_account", "blur");
		values.put("source_name", "blur");
	}
}
