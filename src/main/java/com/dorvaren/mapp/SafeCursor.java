package com.dorvaren.mapp;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The cursor that SafeContentResolver.query hands out: the provider's cursor behind the Cursor
 * interface.
 */
public class SafeCursor extends CursorWrapper {

	public SafeCursor(Cursor cursor) {
		super(cursor);
	}
}
