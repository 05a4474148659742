/*
 * Adapts the base contact DAO for one device by rewriting birthday events, the account of new raw
 * contacts and the default-group hooks of SYSContactDaoV2. eventToBuilder stores a parsed birthday
 * as epoch milliseconds at UTC midnight, and hands dates that fail to parse back to the base.
 * isHasDefaultGroup marks a default group by two literal names, and hasDrfaultGroupDefault passes
 * the default-group work to handleOperationsFromCategory. getDefaultGroupId reports -1, and
 * refreshGroupMap does nothing.
 */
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
import java.util.ArrayList;
import java.util.TimeZone;

public class MOTO_ME501_ContactDaoV2 extends SYSContactDaoV2 {
	private static final String TAG = "MOTO_ME501_ContactDaoV2";
	public MOTO_ME501_ContactDaoV2(Context context) {
		super(context);
	}
	@Override
	protected ContentProviderOperation.Builder eventToBuilder(Record rd,
			Builder builder) {
		String timestr = rd.get(2);
		        // The format is lenient and uses the default time zone, so an out-of-range field
		        // such as month 13 rolls into the next year instead of failing.
		        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		        long millims = 0;
				try {
					// At UTC+8, "2000-01-01" parses to 946656000000; adding the zone's offset gives
					// UTC midnight, 946684800000.
					millims = df.parse(timestr).getTime();
				} catch (ParseException e) {
					// On failure the text is written as given, as the base class writes it.
					e.printStackTrace();
					return super.eventToBuilder(rd, builder);
				}
		        // birthday stored as milliseconds shifted by the local offset on that date
		        final String content = String.valueOf(millims+TimeZone.getDefault().getOffset(millims));
		// START_DATE gets decimal milliseconds, for example "946684800000" for 2000-01-01, instead
		// of date text.
		return builder
        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)
        .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
        .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, content);
	}
	@Override
	protected Builder insertBatchIdsDefault(Builder builder) {
		// Every new raw contact is tied to one fixed local account, and SYNC1 and SYNC3 are set
		// with it.
		return builder.withValue(RawContacts.ACCOUNT_NAME, "Contacts")
				.withValue(RawContacts.ACCOUNT_TYPE, "com.motorola.blur.contacts.UNCONNECTED_ACCOUNT")
				.withValue(RawContacts.SYNC1, 0)
				.withValue(RawContacts.SYNC3, "blur");
	}
	@Override
	protected void hasDrfaultGroupDefault(ArrayList<ContentProviderOperation> ops,int iRawContactId,int opeType) {
		handleOperationsFromCategory(ops, iRawContactId,opeType);
	}
	@Override
	protected void isHasDefaultGroup(String name) {
		// Only these two exact names set hasDefaultGroup, and nothing here resets it to false.
		if ("AllBlurContacts".equals(name)||"\u7b80\u660e\u5730\u5740\u7c3f".equals(name))
			  hasDefaultGroup = true;
	}
	@Override
	protected int getDefaultGroupId() {
		return -1;
	}
	/**
	 * Left empty with no super call, so the base class's group-map refresh never runs for this
	 * class.
	 */
	@Override
	protected void refreshGroupMap() {
	}
}
