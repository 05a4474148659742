package com.dorvaren.mapp.sdk;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact DAO over ContactsContract (Android 2.0 and later). An entity is one raw contact, its
 * id the raw contact's _id, and its records the raw contact's data rows as vCard properties.
 */
public class SYSContactDaoV2 extends SYSContactDao {

	public SYSContactDaoV2(Context context) {
		super(context);
	}

	/**
	 * The ids of all raw contacts that are not deleted. Neither the filter nor the flag narrows
	 * the list.
	 */
	@Override
	public List<String> getAllEntityId(IEntity.ENUM_FILTER filter, boolean b) {
		ArrayList<String> ids = new ArrayList<String>();
		Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI,
				new String[] { RawContacts._ID }, RawContacts.DELETED + "=?",
				new String[] { String.valueOf(0) }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ids.add(cursor.getString(0));
			}
			cursor.close();
		}
		return ids;
	}

	/**
	 * Reads the data rows of raw contact id: N and FN from the structured name, TEL, EMAIL, ADR,
	 * NICKNAME, ORG and TITLE, URL, NOTE, BDAY and PHOTO; group memberships go to the group ids.
	 */
	@Override
	public IEntity query(String id) {
		SYSEntity entity = new SYSEntity();
		entity.setId(id);
		Cursor cursor = contentResolver.query(Data.CONTENT_URI, null,
				Data.RAW_CONTACT_ID + "=?", new String[] { id }, null);
		if (cursor == null) {
			return entity;
		}
		try {
			while (cursor.moveToNext()) {
				String mimetype = getString(cursor, Data.MIMETYPE);
				if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
					String family = getString(cursor, StructuredName.FAMILY_NAME);
					String given = getString(cursor, StructuredName.GIVEN_NAME);
					entity.putValue(record("N", "", (family == null ? "" : family) + ";"
							+ (given == null ? "" : given)));
					String display = getString(cursor, StructuredName.DISPLAY_NAME);
					if (display != null && display.length() > 0) {
						entity.putValue(record("FN", "", display));
					}
				} else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
					entity.putValue(record("TEL", phoneTypeName(cursor), getString(cursor, Phone.NUMBER)));
				} else if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
					entity.putValue(record("EMAIL", emailTypeName(cursor), getString(cursor, Email.ADDRESS)));
				} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimetype)) {
					// vCard ADR: post office box;extended;street;locality;region;postal code;country
					String adr = join(getString(cursor, StructuredPostal.POBOX), "",
							getString(cursor, StructuredPostal.STREET), getString(cursor, StructuredPostal.CITY),
							getString(cursor, StructuredPostal.REGION), getString(cursor, StructuredPostal.POSTCODE),
							getString(cursor, StructuredPostal.COUNTRY));
					entity.putValue(record("ADR", addressTypeName(cursor), adr));
				} else if (Nickname.CONTENT_ITEM_TYPE.equals(mimetype)) {
					entity.putValue(record("NICKNAME", "", getString(cursor, Nickname.NAME)));
				} else if (Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
					String company = getString(cursor, Organization.COMPANY);
					String title = getString(cursor, Organization.TITLE);
					if (company != null) {
						entity.putValue(record("ORG", "", company));
					}
					if (title != null) {
						entity.putValue(record("TITLE", "", title));
					}
				} else if (Website.CONTENT_ITEM_TYPE.equals(mimetype)) {
					entity.putValue(record("URL", "", getString(cursor, Website.URL)));
				} else if (Note.CONTENT_ITEM_TYPE.equals(mimetype)) {
					entity.putValue(record("NOTE", "", getString(cursor, Note.NOTE)));
				} else if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
					if (getInt(cursor, Event.TYPE) == Event.TYPE_BIRTHDAY) {
						entity.putValue(record("BDAY", "", getString(cursor, Event.START_DATE)));
					}
				} else if (Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
					int index = cursor.getColumnIndex(Photo.PHOTO);
					byte[] photo = index < 0 ? null : cursor.getBlob(index);
					if (photo != null) {
						Record rd = record("PHOTO", "", null);
						rd.setBinaryData(photo);
						entity.putValue(rd);
					}
				} else if (GroupMembership.CONTENT_ITEM_TYPE.equals(mimetype)) {
					entity.getGroupIds().add(getInt(cursor, GroupMembership.GROUP_ROW_ID));
				}
			}
		} finally {
			cursor.close();
		}
		return entity;
	}

	private static Record record(String name, String type, String value) {
		Record rd = new Record();
		rd.put(0, name);
		rd.put(1, type);
		rd.put(2, value);
		return rd;
	}

	private static String getString(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	private static int getInt(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getInt(index);
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(';');
			}
			if (parts[i] != null) {
				sb.append(parts[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * The vCard TEL type of the row; a custom type gives its label.
	 */
	private static String phoneTypeName(Cursor cursor) {
		switch (getInt(cursor, Phone.TYPE)) {
		case Phone.TYPE_HOME:
			return "HOME";
		case Phone.TYPE_WORK:
			return "WORK";
		case Phone.TYPE_FAX_WORK:
		case Phone.TYPE_FAX_HOME:
			return "FAX";
		case Phone.TYPE_PAGER:
			return "PAGER";
		case Phone.TYPE_MOBILE:
			return "CELL";
		case Phone.TYPE_CUSTOM:
			String label = getString(cursor, Phone.LABEL);
			return label == null ? "" : label;
		default:
			return "X-OTHER";
		}
	}

	private static String emailTypeName(Cursor cursor) {
		switch (getInt(cursor, Email.TYPE)) {
		case Email.TYPE_HOME:
			return "HOME";
		case Email.TYPE_WORK:
			return "WORK";
		case Email.TYPE_CUSTOM:
			String label = getString(cursor, Email.LABEL);
			return label == null ? "" : label;
		default:
			return "INTERNET";
		}
	}

	private static String addressTypeName(Cursor cursor) {
		switch (getInt(cursor, StructuredPostal.TYPE)) {
		case StructuredPostal.TYPE_HOME:
			return "HOME";
		case StructuredPostal.TYPE_WORK:
			return "WORK";
		case StructuredPostal.TYPE_CUSTOM:
			String label = getString(cursor, StructuredPostal.LABEL);
			return label == null ? "" : label;
		default:
			return "X-OTHER";
		}
	}
}
