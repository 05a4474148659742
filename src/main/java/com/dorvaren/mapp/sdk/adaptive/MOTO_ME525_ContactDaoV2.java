package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.Context;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.Record;
import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Birthdays are written as shifted millisecond strings; new raw contacts get a fixed local
 * account.
 */
public class MOTO_ME525_ContactDaoV2 extends SYSContactDaoV2 {

	private static final String TAG = "MOTO_ME525_ContactDaoV2";

	public MOTO_ME525_ContactDaoV2(Context context) {
		super(context);
	}

	@Override
	protected ContentProviderOperation.Builder eventToBuilder(Record rd,
			Builder builder) {
		String timestr = rd.get(2);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		long millims = 0;
		try {
			// getTime is the UTC instant of local midnight; adding the zone's offset then moves it
			// to UTC midnight of the same date.
			millims = df.parse(timestr).getTime();
		} catch (ParseException e) {
			// A failed parse writes the text as given, as the base class writes it.
			e.printStackTrace();
			return super.eventToBuilder(rd, builder);
		}
		// birthday stored as milliseconds shifted by the local offset on that date
		final String content = String.valueOf(millims
				+ TimeZone.getDefault().getOffset(millims));
		return builder
				.withValue(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Event.TYPE,
						ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
				.withValue(
						ContactsContract.CommonDataKinds.Event.START_DATE,
						content);
	}

	/**
	 * Empty, so no group map refresh happens.
	 */
	@Override
	protected void refreshGroupMap() {}

	@Override
	protected Builder insertBatchIdsDefault(Builder builder) {
		return builder.withValue(RawContacts.ACCOUNT_NAME, "Contacts")
				.withValue(RawContacts.ACCOUNT_TYPE,
						"com.motorola.blur.contacts.UNCONNECTED_ACCOUNT")
				.withValue(RawContacts.SYNC1, 0)
				.withValue(RawContacts.SYNC3, "blur");
	}
}
