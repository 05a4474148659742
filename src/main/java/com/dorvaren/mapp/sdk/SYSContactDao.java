package com.dorvaren.mapp.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Base of the system contact DAOs (SYSContactDaoV2 for ContactsContract, SYSContactDaoV1 for the
 * older android.provider.Contacts), and the place that picks the DAO for this phone.
 */
public abstract class SYSContactDao implements IDao {

	protected ContentResolver contentResolver;

	public SYSContactDao(Context context) {
		contentResolver = context.getContentResolver();
	}

	/**
	 * The DAO that AdaptiveCore configures for this phone model, or the default SYSContactDaoV2
	 * when there is none.
	 */
	public static IDao getIDao(Context context) {
		IDao dao = AdaptiveCore.getAdaptiveCore(context).getSysContactDao();
		if (dao == null) {
			dao = new SYSContactDaoV2(context);
		}
		return dao;
	}

	// vCard type names and the provider types they stand for; ContactsContract and the older
	// Contacts API number their types alike. A custom type (0) carries its name as the label.
	static final String[] PHONE_TYPE_NAMES = { "HOME", "CELL", "WORK", "FAX", "FAX", "PAGER", "X-OTHER" };
	static final int[] PHONE_TYPES = { Phone.TYPE_HOME, Phone.TYPE_MOBILE, Phone.TYPE_WORK,
			Phone.TYPE_FAX_HOME, Phone.TYPE_FAX_WORK, Phone.TYPE_PAGER, Phone.TYPE_OTHER };
	static final String[] EMAIL_TYPE_NAMES = { "HOME", "WORK", "INTERNET" };
	static final String[] ADR_TYPE_NAMES = { "HOME", "WORK", "X-OTHER" };
	static final int[] EMAIL_ADR_TYPES = { 1, 2, 3 };

	/**
	 * The provider type of a record's type field: that of the first of its parts (split at ';' or
	 * ',') found in names; else 0 (custom, labelled with the type field) when it is not empty, else
	 * the last of types.
	 */
	static int typeOf(String typeName, String[] names, int[] types) {
		if (typeName == null || typeName.length() == 0) {
			return types[types.length - 1];
		}
		for (String part : typeName.toUpperCase().split("[;,]")) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(part.trim())) {
					return types[i];
				}
			}
		}
		return 0;
	}

	/**
	 * The vCard type name of a provider type; a custom type (0) gives its label.
	 */
	static String typeName(int type, String label, String[] names, int[] types) {
		if (type == 0) {
			return label == null ? "" : label;
		}
		for (int i = 0; i < types.length; i++) {
			if (types[i] == type) {
				return names[i];
			}
		}
		return names[names.length - 1];
	}
}
