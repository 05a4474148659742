/*
 * Excludes rows whose category_id is "1" from both the id query and the number query on the older
 * People table. The id query also projects _sync_account and sorts by the inherited ODERBYID
 * order. The number query projects only _id and is unsorted.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts.People;

import com.dorvaren.mapp.sdk.SYSContactDaoV1;

public class MOTO_A1260_ContactDaoV1 extends SYSContactDaoV1 {

    public MOTO_A1260_ContactDaoV1(Context context) {
        super(context);
    }
    
    @Override
    protected Cursor getAllEntityIdDefault() {
        return contentResolver.query(People.CONTENT_URI, new String[] {"_id","_sync_account"},
                                    "category_id<>?", new String[] { "1" }, ODERBYID);
    }
    /**
     * 这个版本的query number不同
     */
    @Override
    protected Cursor queryNumberDefault() {
        return contentResolver.query(People.CONTENT_URI, new String[] {"_id"},
                                    "category_id<>?", new String[] { "1" }, null);
    }
}
