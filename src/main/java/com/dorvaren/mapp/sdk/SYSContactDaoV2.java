package com.dorvaren.mapp.sdk;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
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
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The contact DAO over ContactsContract (Android 2.0 and later). An entity is one raw contact, its
 * id the raw contact's _id, and its records the raw contact's data rows as vCard properties.
 * The protected methods are the hooks that the device DAOs in sdk.adaptive override.
 */
public class SYSContactDaoV2 extends SYSContactDao implements IPhoneLookup {

	private static final String TAG = "SYSContactDaoV2";
	/** opeType: the raw contact is the insert at this index of the same batch. */
	private static final int OPE_TYPE_INSERT = 0;
	/** opeType: the raw contact is stored already, under this _id. */
	private static final int OPE_TYPE_UPDATE = 1;

	/**
	 * Set by isHasDefaultGroup while the categories of the entity being written are read.
	 */
	protected boolean hasDefaultGroup = false;
	/** The phone's group titles and their _id, read by refreshGroupMap. */
	private HashMap<String, Integer> groupMap = new HashMap<String, Integer>();
	private int defaultGroupId = -1;
	private String defaultGroupTitle = null;
	/** The groups the entity being written joins. */
	private ArrayList<Integer> categoryGroupIds = new ArrayList<Integer>();

	public SYSContactDaoV2(Context context) {
		super(context);
	}

	/**
	 * Counts the rows of queryNumberDefault, leaving out those of an account that
	 * isContainedAccountName skips (when the cursor has the account name).
	 */
	@Override
	public int queryNumber() {
		int count = 0;
		Cursor cursor = queryNumberDefault();
		if (cursor != null) {
			int index = cursor.getColumnIndex(RawContacts.ACCOUNT_NAME);
			while (cursor.moveToNext()) {
				if (index < 0 || !isContainedAccountName(cursor.getString(index))) {
					count++;
				}
			}
			cursor.close();
		}
		return count;
	}

	/**
	 * The rows counted as the phone's contacts: the raw contacts not deleted, with their account.
	 */
	protected Cursor queryNumberDefault() {
		return contentResolver.query(RawContacts.CONTENT_URI,
				new String[] { RawContacts._ID, RawContacts.ACCOUNT_NAME }, RawContacts.DELETED + "=?",
				new String[] { String.valueOf(0) }, null);
	}

	/**
	 * Fills ids with the raw contacts that are not deleted, but for those of an account that
	 * isContainedAccountName skips.
	 */
	protected void getAllEntityIdDefault(ArrayList<String> ids) {
		Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI,
				new String[] { RawContacts._ID, RawContacts.ACCOUNT_NAME }, RawContacts.DELETED + "=?",
				new String[] { String.valueOf(0) }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (!isContainedAccountName(cursor.getString(1))) {
					ids.add(cursor.getString(0));
				}
			}
			cursor.close();
		}
	}

	/**
	 * True for an account whose contacts are not the phone's own (SIM, UIM); none by default.
	 */
	protected boolean isContainedAccountName(String accountName) {
		return false;
	}

	@Override
	public boolean add(List<IEntity> entities, List<String> failedIds, int[] retErrs) {
		refreshGroupMap();
		return AddOneByOneDefault(entities, failedIds, retErrs);
	}

	/**
	 * Adds in two batches: first the raw contacts (insertBatchIdsDefault), then the data rows of
	 * each under its new id. Devices that cannot take this add one by one instead.
	 */
	protected boolean AddOneByOneDefault(List<IEntity> entities, List<String> failedIds, int[] retErrs) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < entities.size(); i++) {
			ops.add(insertBatchIdsDefault(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)).build());
		}
		ContentProviderResult[] results = null;
		try {
			results = contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			Log.e(TAG, "AddOneByOneDefault(): " + e);
		}
		boolean ok = true;
		for (int i = 0; i < entities.size(); i++) {
			IEntity entity = entities.get(i);
			if (results == null) {
				fail(entity, failedIds, retErrs);
				ok = false;
				continue;
			}
			long rawContactId = ContentUris.parseId(results[i].uri);
			ops = new ArrayList<ContentProviderOperation>();
			entityToOperations(entity, ops, (int) rawContactId, OPE_TYPE_UPDATE);
			if (apply(entity, ops, failedIds, retErrs) == null) {
				contentResolver.delete(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId), null, null);
				ok = false;
			} else {
				entity.setId(String.valueOf(rawContactId));
			}
		}
		return ok;
	}

	/**
	 * Adds each entity in a batch of its own: its data rows, then addDefault puts the raw contact
	 * insert ahead of them.
	 */
	protected boolean addOneByOne(List<IEntity> entities, List<String> failedIds, int[] retErrs) {
		boolean ok = true;
		for (IEntity entity : entities) {
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			entityToOperations(entity, ops, 0, OPE_TYPE_INSERT);
			addDefault(ops, new QueryAccount(), new AtomicBoolean(false));
			ContentProviderResult[] results = apply(entity, ops, failedIds, retErrs);
			if (results == null) {
				ok = false;
			} else {
				entity.setId(String.valueOf(ContentUris.parseId(results[0].uri)));
			}
		}
		return ok;
	}

	/**
	 * Puts the raw contact insert at index 0 of list: in the account of QA (none when empty), with
	 * its ringtone, starred as given.
	 */
	protected void addDefault(ArrayList<ContentProviderOperation> list, QueryAccount QA,
			AtomicBoolean starred) {
		list.add(0, ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
				.withValue(RawContacts.ACCOUNT_NAME, TextUtils.isEmpty(QA.name) ? null : QA.name)
				.withValue(RawContacts.ACCOUNT_TYPE, TextUtils.isEmpty(QA.type) ? null : QA.type)
				.withValue(RawContacts.CUSTOM_RINGTONE, QA.ringtone)
				.withValue(RawContacts.STARRED, starred.get() ? "1" : "0").build());
	}

	/**
	 * The raw contact insert of a batch add: by default in no account, the phone's own contacts.
	 */
	protected Builder insertBatchIdsDefault(Builder operation) {
		return operation.withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null);
	}

	/**
	 * Replaces the data rows of the raw contact entity.getId() with the entity's records; the raw
	 * contact keeps its account, star and ringtone unless updateDefault changes them.
	 */
	@Override
	public boolean update(IEntity entity) {
		refreshGroupMap();
		QueryAccount QA = new QueryAccount();
		Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts.ACCOUNT_NAME,
				RawContacts.ACCOUNT_TYPE, RawContacts.STARRED, RawContacts.CUSTOM_RINGTONE },
				RawContacts._ID + "=?", new String[] { entity.getId() }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				QA.name = cursor.isNull(0) ? "" : cursor.getString(0);
				QA.type = cursor.isNull(1) ? "" : cursor.getString(1);
				QA.starred = cursor.getInt(2);
				QA.ringtone = cursor.getString(3);
			}
			cursor.close();
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ops.add(ContentProviderOperation.newDelete(Data.CONTENT_URI)
				.withSelection(Data.RAW_CONTACT_ID + "=?", new String[] { entity.getId() }).build());
		entityToOperations(entity, ops, Integer.parseInt(entity.getId()), OPE_TYPE_UPDATE);
		ops.add(updateDefault(entity, ops, QA, new AtomicBoolean(QA.starred != 0)));
		return apply(entity, ops, null, null) != null;
	}

	/**
	 * The update of the raw contact ce.getId(): its star and ringtone.
	 */
	protected ContentProviderOperation updateDefault(IEntity ce, ArrayList<ContentProviderOperation> list,
			QueryAccount QA, AtomicBoolean starred) {
		return ContentProviderOperation.newUpdate(RawContacts.CONTENT_URI)
				.withSelection(RawContacts._ID + "=?", new String[] { ce.getId() })
				.withValue(RawContacts.STARRED, starred.get() ? "1" : "0")
				.withValue(RawContacts.CUSTOM_RINGTONE, QA.ringtone).build();
	}

	/**
	 * Applies ops; on failure the entity's id goes to failedIds and retErrs[0] counts it.
	 */
	private ContentProviderResult[] apply(IEntity entity, ArrayList<ContentProviderOperation> ops,
			List<String> failedIds, int[] retErrs) {
		try {
			return contentResolver.applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (Exception e) {
			Log.e(TAG, "applyBatch: " + e);
			fail(entity, failedIds, retErrs);
			return null;
		}
	}

	private static void fail(IEntity entity, List<String> failedIds, int[] retErrs) {
		if (failedIds != null) {
			failedIds.add(entity.getId());
		}
		if (retErrs != null && retErrs.length > 0) {
			retErrs[0]++;
		}
	}

	/**
	 * The data row insert for the raw contact: a back reference to the insert at index
	 * rawContactId of the batch, or the stored _id.
	 */
	private static Builder dataInsert(int rawContactId, int opeType) {
		Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
		return opeType == OPE_TYPE_INSERT ? builder.withValueBackReference(Data.RAW_CONTACT_ID, rawContactId)
				: builder.withValue(Data.RAW_CONTACT_ID, rawContactId);
	}

	/**
	 * Adds the data rows of the entity's records to ops, the reverse of query: the name (N and FN,
	 * see getRecordOfName), TEL, EMAIL, ADR, NICKNAME, ORG and TITLE, URL, NOTE, BDAY
	 * (eventToBuilder), PHOTO; its group ids and CATEGORIES become group memberships.
	 */
	private void entityToOperations(IEntity ce, ArrayList<ContentProviderOperation> ops, int rawContactId,
			int opeType) {
		hasDefaultGroup = false;
		categoryGroupIds.clear();
		if (ce.isEditGroupNumberData()) {
			categoryGroupIds.addAll(ce.getGroupIds());
		}
		Record rdOfName = null;
		String fn = null;
		String company = null;
		String title = null;
		if (ce.moveToFirst()) {
			while (!ce.isAfterLast()) {
				Record rd = ce.getCurrentValue();
				String tag = rd.get(0);
				String value = rd.get(2);
				if ("N".equals(tag)) {
					rdOfName = rd;
				} else if ("FN".equals(tag)) {
					fn = value;
				} else if ("TEL".equals(tag)) {
					ops.add(typed(dataInsert(rawContactId, opeType), Phone.CONTENT_ITEM_TYPE, rd.get(1),
							PHONE_TYPE_NAMES, PHONE_TYPES).withValue(Phone.NUMBER, value).build());
				} else if ("EMAIL".equals(tag)) {
					ops.add(typed(dataInsert(rawContactId, opeType), Email.CONTENT_ITEM_TYPE, rd.get(1),
							EMAIL_TYPE_NAMES, EMAIL_ADR_TYPES).withValue(Email.ADDRESS, value).build());
				} else if ("ADR".equals(tag)) {
					String[] adr = (value == null ? "" : value).split(";", -1);
					ops.add(typed(dataInsert(rawContactId, opeType), StructuredPostal.CONTENT_ITEM_TYPE,
							rd.get(1), ADR_TYPE_NAMES, EMAIL_ADR_TYPES)
							.withValue(StructuredPostal.POBOX, part(adr, 0))
							.withValue(StructuredPostal.STREET, part(adr, 2))
							.withValue(StructuredPostal.CITY, part(adr, 3))
							.withValue(StructuredPostal.REGION, part(adr, 4))
							.withValue(StructuredPostal.POSTCODE, part(adr, 5))
							.withValue(StructuredPostal.COUNTRY, part(adr, 6)).build());
				} else if ("NICKNAME".equals(tag)) {
					ops.add(dataInsert(rawContactId, opeType).withValue(Data.MIMETYPE, Nickname.CONTENT_ITEM_TYPE)
							.withValue(Nickname.NAME, value).build());
				} else if ("ORG".equals(tag)) {
					company = value;
				} else if ("TITLE".equals(tag)) {
					title = value;
				} else if ("URL".equals(tag)) {
					ops.add(dataInsert(rawContactId, opeType).withValue(Data.MIMETYPE, Website.CONTENT_ITEM_TYPE)
							.withValue(Website.URL, value).build());
				} else if ("NOTE".equals(tag)) {
					ops.add(dataInsert(rawContactId, opeType).withValue(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE)
							.withValue(Note.NOTE, value).build());
				} else if ("BDAY".equals(tag)) {
					ops.add(eventToBuilder(rd, dataInsert(rawContactId, opeType)).build());
				} else if ("PHOTO".equals(tag) && rd.getBinaryData() != null) {
					ops.add(dataInsert(rawContactId, opeType).withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
							.withValue(Photo.PHOTO, rd.getBinaryData()).build());
				} else if ("CATEGORIES".equals(tag)) {
					OperationsFromCategory(ops, rd, rawContactId, opeType);
				}
				ce.moveToNext();
			}
		}
		Record rn = getRecordOfName(ce, null, rdOfName);
		if (rn != null) {
			rdOfName = rn;
		}
		if (rdOfName != null) {
			entityToOPS(rdOfName);
			String[] n = (rdOfName.get(2) == null ? "" : rdOfName.get(2)).split(";", -1);
			ops.add(dataInsert(rawContactId, opeType).withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
					.withValue(StructuredName.FAMILY_NAME, part(n, 0))
					.withValue(StructuredName.GIVEN_NAME, part(n, 1))
					.withValue(StructuredName.DISPLAY_NAME, fn).build());
		}
		if (company != null || title != null) {
			ops.add(dataInsert(rawContactId, opeType).withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
					.withValue(Organization.COMPANY, company).withValue(Organization.TITLE, title).build());
		}
		if (hasDefaultGroup) {
			hasDrfaultGroupDefault(ops, rawContactId, opeType);
		} else {
			handleOperationsFromCategory(ops, rawContactId, opeType);
		}
	}

	private static Builder typed(Builder builder, String mimetype, String typeName, String[] names, int[] types) {
		int type = typeOf(typeName, names, types);
		return builder.withValue(Data.MIMETYPE, mimetype).withValue(Phone.TYPE, type)
				.withValue(Phone.LABEL, type == 0 ? typeName : null);
	}

	private static String part(String[] parts, int index) {
		return index < parts.length && parts[index].length() > 0 ? parts[index] : null;
	}

	/**
	 * The birthday row of a BDAY record ("yyyy-MM-dd"), as ContactsContract stores it.
	 */
	protected Builder eventToBuilder(Record bday, Builder builder) {
		return builder.withValue(Data.MIMETYPE, Event.CONTENT_ITEM_TYPE)
				.withValue(Event.TYPE, Event.TYPE_BIRTHDAY)
				.withValue(Event.START_DATE, bday.get(2));
	}

	/**
	 * The name record to write when the entity has no N (rdOfName null): an empty name ";".
	 * Returns null when the entity has its N.
	 */
	protected Record getRecordOfName(IEntity i, Record rd, Record rdOfName) {
		if (rdOfName != null) {
			return null;
		}
		Record rn = new Record();
		rn.put(0, "N");
		rn.put(1, "");
		rn.put(2, ";");
		return rn;
	}

	/**
	 * Fixes up the N record before its row is built; nothing by default.
	 */
	protected void entityToOPS(Record nameRecord) {
	}

	/**
	 * Reloads the phone's group titles and ids; the default group is the one of system id
	 * "Contacts" (My Contacts).
	 */
	protected void refreshGroupMap() {
		groupMap.clear();
		defaultGroupId = -1;
		defaultGroupTitle = null;
		Cursor cursor = contentResolver.query(Groups.CONTENT_URI,
				new String[] { Groups._ID, Groups.TITLE, Groups.SYSTEM_ID }, Groups.DELETED + "=?",
				new String[] { String.valueOf(0) }, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				groupMap.put(cursor.getString(1), cursor.getInt(0));
				if ("Contacts".equals(cursor.getString(2))) {
					defaultGroupId = cursor.getInt(0);
					defaultGroupTitle = cursor.getString(1);
				}
			}
			cursor.close();
		}
	}

	/**
	 * The phone's group title for a group name of the app; the same name by default.
	 */
	protected String getDraultGroupNames(String name) {
		return name;
	}

	/**
	 * Sets hasDefaultGroup when the group is one of the phone's default groups.
	 */
	protected void isHasDefaultGroup(String groupName) {
		if (groupName != null && groupName.equals(defaultGroupTitle)) {
			hasDefaultGroup = true;
		}
	}

	protected int getDefaultGroupId() {
		return defaultGroupId;
	}

	/**
	 * The groups of a CATEGORIES record (names separated by ','), mapped by getDraultGroupNames,
	 * that the phone has: the entity joins them.
	 */
	protected void OperationsFromCategory(ArrayList<ContentProviderOperation> ops, Record rd,
			int rawContactInsertIndex, int opeType) {
		if (rd.get(2) == null) {
			return;
		}
		for (String name : rd.get(2).split(",")) {
			String title = getDraultGroupNames(name.trim());
			isHasDefaultGroup(title);
			Integer groupId = groupMap.get(title);
			if (groupId != null && !categoryGroupIds.contains(groupId)) {
				categoryGroupIds.add(groupId);
			}
		}
	}

	/**
	 * A membership row for each group the entity joins.
	 */
	protected void handleOperationsFromCategory(ArrayList<ContentProviderOperation> ops, int rawContactId,
			int opeType) {
		for (Integer groupId : categoryGroupIds) {
			ops.add(dataInsert(rawContactId, opeType).withValue(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
					.withValue(GroupMembership.GROUP_ROW_ID, groupId).build());
		}
	}

	/**
	 * An entity in a default group joins the phone's default group as well as its own.
	 */
	protected void hasDrfaultGroupDefault(ArrayList<ContentProviderOperation> ops, int rawContactId,
			int opeType) {
		int groupId = getDefaultGroupId();
		if (groupId != -1 && !categoryGroupIds.contains(groupId)) {
			categoryGroupIds.add(groupId);
		}
		handleOperationsFromCategory(ops, rawContactId, opeType);
	}

	@Override
	public String lookupFirstContactNameByPhone(String phoneNumber) {
		return lookupByPhone(phoneNumber, PhoneLookup.DISPLAY_NAME);
	}

	@Override
	public String lookupFirstContactIDByPhone(String phoneNumber) {
		return lookupByPhone(phoneNumber, PhoneLookup._ID);
	}

	/**
	 * True when the number is not to be looked up: null or empty by default.
	 */
	protected boolean lookNameByPhoneDefault(String phone) {
		return TextUtils.isEmpty(phone);
	}

	private String lookupByPhone(String phoneNumber, String column) {
		if (lookNameByPhoneDefault(phoneNumber)) {
			return null;
		}
		String result = null;
		Cursor cursor = contentResolver.query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber)), new String[] { column }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * The ids that getAllEntityIdDefault lists: by default all raw contacts that are not deleted.
	 * Neither the filter nor the flag narrows the list.
	 */
	@Override
	public List<String> getAllEntityId(IEntity.ENUM_FILTER filter, boolean b) {
		ArrayList<String> ids = new ArrayList<String>();
		getAllEntityIdDefault(ids);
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
