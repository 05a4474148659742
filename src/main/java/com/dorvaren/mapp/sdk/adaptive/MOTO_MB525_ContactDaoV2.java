/*
 * Adjusts contact writing for the "Contacts" account of the motorola UNCONNECTED_ACCOUNT type.
 * Batch inserts get that account plus sync1 0 and sync3 "blur", birthdays are stored as
 * UTC-midnight millisecond strings, and the group-map refresh is skipped. Two group names set the
 * inherited hasDefaultGroup flag. Group membership work is delegated to
 * handleOperationsFromCategory, and no default group id is reported.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.Context;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.Record;
import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class MOTO_MB525_ContactDaoV2 extends SYSContactDaoV2 {
    private static final String TAG = "MOTO_MB525_ContactDaoV2";

    public MOTO_MB525_ContactDaoV2(Context context) {
        super(context);
    }

    @Override
    protected void refreshGroupMap() {
        // 什么也不做
    }

    /**
     * Parses rd.get(2) as yyyy-MM-dd, a lenient format that rolls over out-of-range fields. On a
     * ParseException the record falls back to the inherited builder.
     */
    @Override
    protected ContentProviderOperation.Builder eventToBuilder(Record rd,
            ContentProviderOperation.Builder insert) {
        String date = rd.get(2);
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long l = 0;
        try {
            l = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return super.eventToBuilder(rd, insert);
        }
        // Shifts local midnight to UTC midnight. For example, "2011-01-01" in UTC+8 becomes
        // 1293840000000. The offset on that date includes daylight saving.
        l += TimeZone.getDefault().getOffset(l);
        date = String.valueOf(l);
        insert = insert.withValue("mimetype", "vnd.android.cursor.item/contact_event");

        // data2 3 is the birthday event type, and data1 holds the millisecond string.
        insert = insert.withValue("data2", 3).withValue("data1", date);
        return insert;
    }

    @Override
    protected Builder insertBatchIdsDefault(Builder operation) {
        return operation.withValue(RawContacts.ACCOUNT_NAME, "Contacts").withValue(
                RawContacts.ACCOUNT_TYPE, "com.motorola.blur.contacts.UNCONNECTED_ACCOUNT")
                .withValue("sync1", 0).withValue("sync3", "blur");
    }

    @Override
    protected void hasDrfaultGroupDefault(ArrayList<ContentProviderOperation> ops, int iRawContactId,
            int opeType) {
        // Delegates with the same arguments to the inherited handleOperationsFromCategory.
        handleOperationsFromCategory(ops, iRawContactId, opeType);
    }

    @Override
    protected void isHasDefaultGroup(String name) {
        // Either name sets the flag. A name that does not match leaves it as it was, so once the
        // flag is true it stays true.
        if ("AllBlurContacts".equals(name) || "简明地址簿".equals(name)) {
            hasDefaultGroup = true;
        }
    }

    @Override
    protected int getDefaultGroupId() {
        // Every call returns -1 rather than an actual group id.
        return -1;
    }

}
