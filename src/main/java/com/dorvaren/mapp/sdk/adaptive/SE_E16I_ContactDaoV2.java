/*
 * Inherits the SE_base account values and replaces OperationsFromCategory with an empty body, so
 * it adds nothing to ops for any record.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.dorvaren.mapp.sdk.Record;

import java.util.ArrayList;

public class SE_E16I_ContactDaoV2 extends SE_base_ContactDaoV2 {
	public SE_E16I_ContactDaoV2(Context context) {
		super(context);
	}
	
	@Override
	protected void OperationsFromCategory(
			ArrayList<ContentProviderOperation> ops, Record rd,
			int rawContactInsertIndex, int opeType) {
	}
}
