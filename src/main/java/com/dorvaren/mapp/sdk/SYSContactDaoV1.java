package com.dorvaren.mapp.sdk;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.Organizations;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The contact DAO over the older android.provider.Contacts (Android 1.x). An entity is one
 * person, its id the person's _id, and its records FN, NOTE, TEL, EMAIL, ADR, IMPP (the IM
 * protocol as type), ORG, TITLE and PHOTO. The protected members are the hooks that the device
 * DAOs in sdk.adaptive override.
 */
@SuppressWarnings("deprecation")
public class SYSContactDaoV1 extends SYSContactDao {

	private static final String TAG = "SYSContactDaoV1";

	/** The sort order of the people listed. */
	protected String ODERBYID = People._ID + " ASC";
	/** The IM type names, indexed by the predefined protocols PROTOCOL_AIM to PROTOCOL_JABBER. */
	protected String[] IMTYPE = { "AIM", "MSN", "YAHOO", "SKYPE", "QQ", "GOOGLE_TALK", "ICQ", "JABBER" };
	/** The People row being added or updated. */
	protected ContentValues values = new ContentValues();

	public SYSContactDaoV1(Context context) {
		super(context);
	}

	@Override
	public int queryNumber() {
		int count = 0;
		Cursor cursor = queryNumberDefault();
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		return count;
	}

	/**
	 * The rows counted as the phone's contacts: all people.
	 */
	protected Cursor queryNumberDefault() {
		return contentResolver.query(People.CONTENT_URI, new String[] { People._ID }, null, null, null);
	}

	/**
	 * The ids getAllEntityIdDefault_2 keeps of the people getAllEntityIdDefault lists. Neither the
	 * filter nor the flag narrows the list.
	 */
	@Override
	public List<String> getAllEntityId(IEntity.ENUM_FILTER filter, boolean b) {
		ArrayList<String> ids = new ArrayList<String>();
		Cursor cursor = getAllEntityIdDefault();
		if (cursor != null) {
			getAllEntityIdDefault_2(ids, cursor);
			cursor.close();
		}
		return ids;
	}

	/**
	 * All people, in ODERBYID order.
	 */
	protected Cursor getAllEntityIdDefault() {
		return contentResolver.query(People.CONTENT_URI, new String[] { People._ID }, null, null, ODERBYID);
	}

	/**
	 * Adds the _id of every row of the cursor, from before its first row.
	 */
	protected void getAllEntityIdDefault_2(ArrayList<String> ids, Cursor nCur) {
		while (nCur.moveToNext()) {
			ids.add(nCur.getString(nCur.getColumnIndex(People._ID)));
		}
	}

	@Override
	public IEntity query(String id) {
		SYSEntity entity = new SYSEntity();
		entity.setId(id);
		ArrayList<Record> list = new ArrayList<Record>();
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(People.CONTENT_URI, Long.parseLong(id)),
				new String[] { People.NAME, People.NOTES }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				if (cursor.getString(0) != null) {
					list.add(record("FN", "", cursor.getString(0)));
				}
				if (cursor.getString(1) != null) {
					list.add(record("NOTE", "", cursor.getString(1)));
				}
			}
			cursor.close();
		}
		cursor = contentResolver.query(Phones.CONTENT_URI, new String[] { Phones.TYPE, Phones.LABEL, Phones.NUMBER },
				Phones.PERSON_ID + "=?", new String[] { id }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				list.add(record("TEL", typeName(cursor.getInt(0), cursor.getString(1), PHONE_TYPE_NAMES, PHONE_TYPES),
						cursor.getString(2)));
			}
			cursor.close();
		}
		cursor = contentResolver.query(ContactMethods.CONTENT_URI, new String[] { ContactMethods.KIND,
				ContactMethods.TYPE, ContactMethods.LABEL, ContactMethods.DATA, ContactMethods.AUX_DATA },
				ContactMethods.PERSON_ID + "=?", new String[] { id }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int kind = cursor.getInt(0);
				if (kind == Contacts.KIND_EMAIL) {
					list.add(record("EMAIL", typeName(cursor.getInt(1), cursor.getString(2), EMAIL_TYPE_NAMES,
							EMAIL_ADR_TYPES), cursor.getString(3)));
				} else if (kind == Contacts.KIND_POSTAL) {
					list.add(record("ADR", typeName(cursor.getInt(1), cursor.getString(2), ADR_TYPE_NAMES,
							EMAIL_ADR_TYPES), cursor.getString(3)));
				} else if (kind == Contacts.KIND_IM) {
					Record rd = record("IMPP", "", cursor.getString(3));
					Object protocol = cursor.getString(4) == null ? null
							: ContactMethods.decodeImProtocol(cursor.getString(4));
					if (protocol instanceof Integer) {
						fetionqueryDefault((Integer) protocol, rd);
					} else if (protocol != null) {
						rd.put(1, (String) protocol);
					}
					list.add(rd);
				}
			}
			cursor.close();
		}
		cursor = contentResolver.query(Organizations.CONTENT_URI, new String[] { Organizations.COMPANY,
				Organizations.TITLE }, Organizations.PERSON_ID + "=?", new String[] { id }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (cursor.getString(0) != null) {
					list.add(record("ORG", "", cursor.getString(0)));
				}
				if (cursor.getString(1) != null) {
					list.add(record("TITLE", "", cursor.getString(1)));
				}
			}
			cursor.close();
		}
		queryPhotoToList(list, id);
		for (Record rd : list) {
			entity.putValue(rd);
		}
		return entity;
	}

	/**
	 * Writes the type name of a predefined IM protocol to the record's field 1.
	 */
	protected void fetionqueryDefault(int auxData, Record result) {
		if (auxData >= 0 && auxData < IMTYPE.length) {
			result.put(1, IMTYPE[auxData]);
		}
	}

	/**
	 * Adds the person's photo as a PHOTO record.
	 */
	protected void queryPhotoToList(ArrayList<Record> currentContent, String id) {
		try {
			InputStream in = People.openContactPhotoInputStream(contentResolver,
					ContentUris.withAppendedId(People.CONTENT_URI, Long.parseLong(id)));
			if (in == null) {
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			Record rd = record("PHOTO", "", null);
			rd.setBinaryData(out.toByteArray());
			currentContent.add(rd);
		} catch (Exception e) {
			Log.e(TAG, "queryPhotoToList(): " + e);
		}
	}

	/**
	 * Adds each entity as a person: with group ids into those groups, else into My Contacts.
	 */
	@Override
	public boolean add(List<IEntity> entities, List<String> failedIds, int[] retErrs) {
		boolean ok = true;
		for (IEntity entity : entities) {
			try {
				values = new ContentValues();
				putPeopleValues(entity);
				addColomn();
				Uri uri;
				if (entity.isEditGroupNumberData()) {
					addUserByGroupIdsDefault();
					uri = contentResolver.insert(People.CONTENT_URI, values);
					for (Integer groupId : entity.getGroupIds()) {
						People.addToGroup(contentResolver, ContentUris.parseId(uri), groupId);
					}
				} else {
					addUserDefaultValuesDefault();
					uri = People.createPersonInMyContactsGroup(contentResolver, values);
				}
				insertRecords(uri, entity);
				entity.setId(String.valueOf(ContentUris.parseId(uri)));
			} catch (Exception e) {
				Log.e(TAG, "add(): " + e);
				if (failedIds != null) {
					failedIds.add(entity.getId());
				}
				if (retErrs != null && retErrs.length > 0) {
					retErrs[0]++;
				}
				ok = false;
			}
		}
		return ok;
	}

	/**
	 * Rewrites the person's name and notes and replaces its phones, contact methods and
	 * organizations.
	 */
	@Override
	public boolean update(IEntity entity) {
		try {
			values = new ContentValues();
			putPeopleValues(entity);
			addUpdateUserDefault();
			Uri uri = ContentUris.withAppendedId(People.CONTENT_URI, Long.parseLong(entity.getId()));
			contentResolver.update(uri, values, null, null);
			String[] id = new String[] { entity.getId() };
			contentResolver.delete(Phones.CONTENT_URI, Phones.PERSON_ID + "=?", id);
			contentResolver.delete(ContactMethods.CONTENT_URI, ContactMethods.PERSON_ID + "=?", id);
			contentResolver.delete(Organizations.CONTENT_URI, Organizations.PERSON_ID + "=?", id);
			insertRecords(uri, entity);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "update(): " + e);
			return false;
		}
	}

	/** Values of every person added; none by default. */
	protected void addUserDefaultValuesDefault() {
	}

	/** Values of a person added into its groups; none by default. */
	protected void addUserByGroupIdsDefault() {
	}

	/** Values of a person updated; none by default. */
	protected void addUpdateUserDefault() {
	}

	/** Extra columns of a person added; none by default. */
	protected void addColomn() {
	}

	/**
	 * The protocol of a FETION IM row, which the predefined protocols lack: a custom one.
	 */
	protected void fetionAddDefault(ContentValues cv) {
		cv.put(ContactMethods.AUX_DATA, ContactMethods.encodeCustomImProtocol("FETION"));
	}

	/**
	 * Stores the picture of a PHOTO record as the person's photo.
	 */
	protected void addPhotoDefault(Uri uri, Record curRecord) {
		People.setPhotoData(contentResolver, uri, curRecord.getBinaryData());
	}

	/**
	 * NAME from FN (else from N, "family;given"), NOTES from NOTE.
	 */
	private void putPeopleValues(IEntity entity) {
		String fn = null;
		String n = null;
		if (entity.moveToFirst()) {
			while (!entity.isAfterLast()) {
				Record rd = entity.getCurrentValue();
				if ("FN".equals(rd.get(0))) {
					fn = rd.get(2);
				} else if ("N".equals(rd.get(0)) && rd.get(2) != null) {
					n = rd.get(2).replace(';', ' ').trim();
				} else if ("NOTE".equals(rd.get(0))) {
					values.put(People.NOTES, rd.get(2));
				}
				entity.moveToNext();
			}
		}
		values.put(People.NAME, fn != null ? fn : n);
	}

	private void insertRecords(Uri uri, IEntity entity) {
		long personId = ContentUris.parseId(uri);
		if (!entity.moveToFirst()) {
			return;
		}
		String company = null;
		String title = null;
		while (!entity.isAfterLast()) {
			Record rd = entity.getCurrentValue();
			String tag = rd.get(0);
			ContentValues cv = new ContentValues();
			if ("TEL".equals(tag)) {
				int type = typeOf(rd.get(1), PHONE_TYPE_NAMES, PHONE_TYPES);
				cv.put(Phones.PERSON_ID, personId);
				cv.put(Phones.TYPE, type);
				cv.put(Phones.LABEL, type == 0 ? rd.get(1) : null);
				cv.put(Phones.NUMBER, rd.get(2));
				contentResolver.insert(Phones.CONTENT_URI, cv);
			} else if ("EMAIL".equals(tag) || "ADR".equals(tag) || "IMPP".equals(tag)) {
				cv.put(ContactMethods.PERSON_ID, personId);
				cv.put(ContactMethods.DATA, rd.get(2));
				if ("IMPP".equals(tag)) {
					cv.put(ContactMethods.KIND, Contacts.KIND_IM);
					cv.put(ContactMethods.TYPE, ContactMethods.TYPE_OTHER);
					int protocol = -1;
					for (int i = 0; i < IMTYPE.length; i++) {
						if (IMTYPE[i].equals(rd.get(1))) {
							protocol = i;
						}
					}
					if (protocol >= 0) {
						cv.put(ContactMethods.AUX_DATA, ContactMethods.encodePredefinedImProtocol(protocol));
					} else if ("FETION".equals(rd.get(1))) {
						fetionAddDefault(cv);
					} else if (rd.get(1) != null && rd.get(1).length() > 0) {
						cv.put(ContactMethods.AUX_DATA, ContactMethods.encodeCustomImProtocol(rd.get(1)));
					}
				} else {
					boolean email = "EMAIL".equals(tag);
					int type = typeOf(rd.get(1), email ? EMAIL_TYPE_NAMES : ADR_TYPE_NAMES, EMAIL_ADR_TYPES);
					cv.put(ContactMethods.KIND, email ? Contacts.KIND_EMAIL : Contacts.KIND_POSTAL);
					cv.put(ContactMethods.TYPE, type);
					cv.put(ContactMethods.LABEL, type == 0 ? rd.get(1) : null);
				}
				contentResolver.insert(ContactMethods.CONTENT_URI, cv);
			} else if ("ORG".equals(tag)) {
				company = rd.get(2);
			} else if ("TITLE".equals(tag)) {
				title = rd.get(2);
			} else if ("PHOTO".equals(tag) && rd.getBinaryData() != null) {
				addPhotoDefault(uri, rd);
			}
			entity.moveToNext();
		}
		if (company != null || title != null) {
			ContentValues cv = new ContentValues();
			cv.put(Organizations.PERSON_ID, personId);
			cv.put(Organizations.TYPE, Organizations.TYPE_WORK);
			cv.put(Organizations.COMPANY, company);
			cv.put(Organizations.TITLE, title);
			contentResolver.insert(Organizations.CONTENT_URI, cv);
		}
	}

	private static Record record(String name, String type, String value) {
		Record rd = new Record();
		rd.put(0, name);
		rd.put(1, type);
		rd.put(2, value);
		return rd;
	}
}
