/*
 * Creates raw contacts under the "Contacts" account name with the
 * com.motorola.blur.contacts.UNCONNECTED_ACCOUNT type, setting sync1 to 0 and sync3 to "blur".
 * Birthdays are stored as millisecond strings under the contact_event mimetype. The group-map
 * refresh is turned off.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.QueryAccount;
import com.dorvaren.mapp.sdk.Record;
import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class MOTO_MB200_ContactDaoV2 extends SYSContactDaoV2 {
    private static final String TAG = "MOTO_MB200_ContactDaoV2";

    public MOTO_MB200_ContactDaoV2(Context context) {
        super(context);
    }

    /**
     * 生日是这种数据格式:
     * 2011-01-01，写入时转为毫秒数
     */
    @Override
    protected ContentProviderOperation.Builder eventToBuilder(Record rd,
            ContentProviderOperation.Builder insert) {
        String date = rd.get(2);
        // SimpleDateFormat is lenient by default, so a value such as "2011-13-01" rolls into the
        // next year instead of failing.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long l = 0;
        try {
            l = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return super.eventToBuilder(rd, insert);
        }
        // Adding the zone's offset on that date turns local midnight into UTC midnight. For
        // example, "2011-01-01" in UTC+8 gives 1293840000000. getOffset includes daylight saving.
        l += TimeZone.getDefault().getOffset(l);
        date = String.valueOf(l);
        insert = insert.withValue("mimetype", "vnd.android.cursor.item/contact_event");
        
        // data2 3 is the platform's birthday event type, and data1 carries the millisecond string.
        insert = insert.withValue("data2", 3).withValue("data1", date);
        return insert;
    }

    @Override
    protected void refreshGroupMap() {
        //do nothing 
    }
    @Override
    protected void addDefault(ArrayList<ContentProviderOperation> list, QueryAccount QA,
             AtomicBoolean starred) {
             // Index 0 places this insert ahead of the operations already in the list. STARRED
             // follows the starred flag, DIRTY marks the row as changed, and sync1 and sync3 are
             // stored as given.
             list.add(0, ContentProviderOperation
                 .newInsert(RawContacts.CONTENT_URI) // 此插入针对本地联系人
                 .withValue(RawContacts.ACCOUNT_NAME, "Contacts")
                 .withValue(RawContacts.ACCOUNT_TYPE, "com.motorola.blur.contacts.UNCONNECTED_ACCOUNT")
                 .withValue("sync1", 0)
                 .withValue("sync3", "blur")
                 .withValue(RawContacts.CUSTOM_RINGTONE, QA.ringtone)
                 .withValue(RawContacts.DIRTY, "1")
                 .withValue(RawContacts.STARRED, starred.get() == true ? "1" : "0").build());
     }
}
