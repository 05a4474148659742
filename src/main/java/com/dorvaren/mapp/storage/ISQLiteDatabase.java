/*
 * Declares database operations shaped like Android's SQLiteDatabase insert, replace, update,
 * delete, query and rawQuery, plus an execSQL that takes a single argument string and returns a
 * boolean.
 */
package com.dorvaren.mapp.storage;

import android.content.ContentValues;
import android.database.Cursor;

public interface ISQLiteDatabase {
	boolean execSQL(String sql, String selectionArgs);

	long replace(String table, String nullColumnHack, ContentValues values);

	long insert(String table, String nullColumnHack, ContentValues values);

	int update(String table, ContentValues values, String whereClause,
			String[] whereArgs);

	int delete(String table, String whereClause, String[] whereArgs);

	Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy);

	Cursor rawQuery(String sql, String[] selectionArgs);

}
