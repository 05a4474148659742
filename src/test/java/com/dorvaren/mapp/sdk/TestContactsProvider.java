package com.dorvaren.mapp.sdk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

/**
 * The phone's contacts provider in tests (Robolectric has none): an in-memory SQLite database
 * under ContactsContract's authority. Tables raw_contacts (with the vendor columns is_sim,
 * is_sim_contact, mode_id), data (data1..data15) and groups; a raw contact is its own contact
 * (contact_id = _id). Paths: raw_contacts, data, groups (query, insert, update, delete, with an
 * optional /id), data/phones (the phone rows with contact_id) and contacts (_id, display_name).
 */
public class TestContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	/** Registers a new, empty provider and returns it. */
	public static TestContactsProvider install() {
		return Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact in no account (the phone's own); returns its raw contact id (= contact id). */
	public long addContact(String name, String... phones) {
		return addRawContact(new ContentValues(), name, phones);
	}

	/**
	 * Adds a raw contact with the given raw_contacts columns (e.g. account_name, is_sim), its name
	 * (display name) and mobile numbers; returns its id.
	 */
	public long addRawContact(ContentValues raw, String name, String... phones) {
		long id = ContentUris.parseId(insert(ContactsContract.RawContacts.CONTENT_URI, raw));
		ContentValues values = new ContentValues();
		values.put("raw_contact_id", id);
		values.put("mimetype", StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		db.insert("data", null, values);
		for (String phone : phones) {
			values = new ContentValues();
			values.put("raw_contact_id", id);
			values.put("mimetype", Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, phone);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			db.insert("data", null, values);
		}
		return id;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
				+ " deleted INTEGER DEFAULT 0, account_name TEXT, account_type TEXT, starred INTEGER DEFAULT 0,"
				+ " custom_ringtone TEXT, dirty INTEGER DEFAULT 0, sync1 TEXT, sync3 TEXT,"
				+ " is_sim INTEGER DEFAULT 0, is_sim_contact INTEGER DEFAULT 0, mode_id INTEGER DEFAULT 0)");
		StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0");
		for (int i = 1; i <= 15; i++) {
			data.append(", data").append(i);
		}
		db.execSQL(data.append(")").toString());
		db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, system_id TEXT,"
				+ " deleted INTEGER DEFAULT 0, account_name TEXT, account_type TEXT)");
		db.execSQL("CREATE VIEW view_data AS SELECT data.*, raw_contacts.contact_id AS contact_id"
				+ " FROM data JOIN raw_contacts ON raw_contacts._id = data.raw_contact_id");
		db.execSQL("CREATE VIEW view_contacts AS SELECT contact_id AS _id, (SELECT data1 FROM data"
				+ " WHERE raw_contact_id = raw_contacts._id AND mimetype = '" + StructuredName.CONTENT_ITEM_TYPE
				+ "') AS display_name FROM raw_contacts WHERE deleted = 0 GROUP BY contact_id");
		return true;
	}

	/** The table of a path's first segment. */
	private static String table(Uri uri) {
		String first = uri.getPathSegments().get(0);
		if (first.equals("raw_contacts") || first.equals("data") || first.equals("groups")) {
			return first;
		}
		throw new IllegalArgumentException("not served: " + uri);
	}

	/** The selection, narrowed to the _id of a path ending in a number. */
	private static String where(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		if (last == null || !last.matches("\\d+")) {
			return selection;
		}
		return "_id = " + last + (selection == null ? "" : " AND (" + selection + ")");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String first = uri.getPathSegments().get(0);
		String table;
		if (first.equals("contacts")) {
			table = "view_contacts";
		} else if (first.equals("data")) {
			table = "view_data";
			if (uri.getPathSegments().size() > 1 && uri.getPathSegments().get(1).equals("phones")) {
				String phones = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
				return db.query(table, projection, phones + (selection == null ? "" : " AND (" + selection + ")"),
						selectionArgs, null, null, sortOrder);
			}
		} else {
			table = table(uri);
		}
		return db.query(table, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insertOrThrow(table(uri), "_id", values);
		if (table(uri).equals("raw_contacts")) {
			db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = " + id);
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
