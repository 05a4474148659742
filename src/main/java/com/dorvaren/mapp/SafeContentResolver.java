package com.dorvaren.mapp;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;

/**
 * This class handles the database queries in a safe way to catch and log the internal db exceptions
 * without crashing the whole application.
 */
public class SafeContentResolver {

	private static final String TAG = SafeContentResolver.class.getName();
	private Context ctx;
	private ContentResolver contentResolver;

	/**
	 * @param context
	 *            the context; must not be null
	 */
	public SafeContentResolver(Context context) {
		this.ctx = context;
		if (ctx == null) {
			throw new IllegalArgumentException();
		}
		this.contentResolver = ctx.getContentResolver();
	}

	public ContentResolver getRawContentResolver() {
		return this.contentResolver;
	}

	/**
	 * Inserts an item into the database; returns null on failure.
	 */
	public final Uri insert(Uri url, ContentValues values) {
		Uri uri = null;

		try {
			uri = contentResolver.insert(url, values);
		} catch (Throwable t) {
			Log.w(TAG, "insert url:" + url + " t: " + t.getMessage());
		}
		return uri;
	}

	/**
	 * Updates items in the database; returns 0 on failure.
	 */
	public final int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		int result = 0;
		try {
			result = contentResolver.update(uri, values, where, selectionArgs);
		} catch (Throwable t) {
			Log.w(TAG, "update url:" + uri + " t: " + t.getMessage());
		}
		return result;
	}

	/**
	 * Deletes items from the database; returns 0 on failure.
	 */
	public final int delete(Uri url, String where, String[] selectionArgs) {
		int rowNum = 0;
		try {
			rowNum = contentResolver.delete(url, where, selectionArgs);
		} catch (Throwable t) {
			Log.w(TAG, "delete url:" + url + " t: " + t.getMessage());
		}
		return rowNum;
	}

	/**
	 * Queries the database; returns null if no cursor could be obtained.
	 */
	public final SafeCursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		SafeCursor safeCursor = null;
		try {
			Cursor cursor = contentResolver.query(uri, projection, selection,
					selectionArgs, sortOrder);
			if (cursor != null) {
				safeCursor = new SafeCursor(cursor);
			} else {
				Log.w(TAG, "cursor null in uri: " + uri.toString());
			}
		} catch (Throwable t) {
			Log.w(TAG, "cursor null in uri: " + uri.toString() + " message: "
					+ t.getMessage());
		}
		return safeCursor;
	}

	public final int bulkInsert(Uri url, ContentValues[] values) {
		int count = 0;
		try {
			count = contentResolver.bulkInsert(url, values);
		} catch (Throwable t) {
			Log.w(TAG, "bulkInsert url:" + url + " t: " + t.getMessage());
		}
		return count;
	}

	public ContentProviderResult[] applyBatch(String authority,
			ArrayList<ContentProviderOperation> operations) {
		try {
			return contentResolver.applyBatch(authority, operations);
		} catch (RemoteException e) {
			Log.w(TAG, "applyBatch url:" + authority + " t: " + e.getMessage());
		} catch (OperationApplicationException e) {
			Log.w(TAG, "applyBatch url:" + authority + " t: " + e.getMessage());
		}
		return null;
	}

	public final String getType(Uri url) {
		String result;
		try {
			result = contentResolver.getType(url);
		} catch (Throwable t) {
			Log.w(TAG, "getType url:" + url + " t: " + t.getMessage());
			result = null;
		}
		return result;
	}

}
