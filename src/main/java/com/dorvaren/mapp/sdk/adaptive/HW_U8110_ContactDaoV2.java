/*
 * Skips the inherited group-map refresh. Birthday events are written under a device-specific
 * mimetype, with the date's hyphens removed.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentProviderOperation;
import android.content.Context;

import com.dorvaren.mapp.sdk.Record;
import com.dorvaren.mapp.sdk.SYSContactDaoV2;

public class HW_U8110_ContactDaoV2 extends SYSContactDaoV2 {


    public HW_U8110_ContactDaoV2(Context context) {
        super(context);
    }

    @Override
    protected void refreshGroupMap() {
        //什么也不做
    }

    /*
     * 华为生日格式为：1980-01-01这种类型，写入前去掉横线
     */
    @Override
    protected ContentProviderOperation.Builder eventToBuilder(Record rd,
            ContentProviderOperation.Builder insert) {
        // Field 2 of the record carries the date text.
        String date = rd.get(2);
        String str = "";
        // Joining the split pieces drops every hyphen, so "1980-01-01" becomes "19800101". A date
        // that has no hyphens passes through as it is.
        for (String st : date.split("-")) {
            str += st;
        }
        date = str;
        insert = insert.withValue("mimetype",
                "vnd.android.huawei.cursor.item/google_extension");
        // data2 3 is the platform's birthday event type, and data1 holds the hyphen-free date
        // string.
        insert = insert.withValue("data2", 3).withValue("data1", date);
        return insert;
    }

}
