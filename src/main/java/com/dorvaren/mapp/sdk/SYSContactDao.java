package com.dorvaren.mapp.sdk;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Base of the system contact DAOs (SYSContactDaoV2 for ContactsContract), and the place that
 * picks the DAO for this phone.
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
}
