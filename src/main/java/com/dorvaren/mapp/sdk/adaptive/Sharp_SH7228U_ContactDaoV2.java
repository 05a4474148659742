/*
 * Makes sure an entity has a name record, and adds three group names that set hasDefaultGroup.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;

import com.dorvaren.mapp.sdk.IEntity;
import com.dorvaren.mapp.sdk.Record;
import com.dorvaren.mapp.sdk.SYSContactDaoV2;

public class Sharp_SH7228U_ContactDaoV2 extends SYSContactDaoV2 {

	public Sharp_SH7228U_ContactDaoV2(Context context) {
		super(context);
	}

	// Returns null if the entity already has a name record, otherwise a default one.
	@Override
	protected Record getRecordOfName(IEntity i, Record rd,
			Record rdOfName) {
		// The walk stops at the first record whose element 0 is "N". A null or empty entity falls
		// through to the default record.
		if (i != null && i.moveToFirst()) {
			while (!i.isAfterLast()) {
				rd = i.getCurrentValue();
				if (rd.get(0)
						.equals("N")) {
					return null;
				}
				i.moveToNext();
			}
		}
		// The default record has "N" in element 0 and a fixed literal in element 2.
		Record rn = new Record();
		rn.put(0,
				"N");
		rn.put(2, "\u672a\u547d\u540d");
		return rn;
	}
	@Override
	protected void isHasDefaultGroup(String name) {
			// Any one of these three exact names sets the flag, and nothing here clears it.
			if ("家人".equals(name) || "同事".equals(name) || "朋友".equals(name))
					hasDefaultGroup = true;
	}
}
