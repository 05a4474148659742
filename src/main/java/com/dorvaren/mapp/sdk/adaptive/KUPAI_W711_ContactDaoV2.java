/*
 * Limits the entity id list to undeleted raw contacts whose is_sim_contact column is 0. Adds go
 * one entity at a time through addOneByOne. The number query and the group-map refresh keep their
 * inherited behaviour.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.IEntity;
import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.util.ArrayList;
import java.util.List;

public class KUPAI_W711_ContactDaoV2 extends SYSContactDaoV2 {

    public KUPAI_W711_ContactDaoV2(Context context) {
        super(context);
    }

    /**
     * Passes the lists and the error array straight to addOneByOne and returns its result.
     */
    @Override
    protected boolean AddOneByOneDefault(List<IEntity> infoList, List<String> failList, int [] retErrs) {
        return addOneByOne( infoList,  failList, retErrs);
    }

    @Override
    protected void getAllEntityIdDefault(ArrayList<String> idList) {
        Cursor cursor = null;
        try {
            // 只获取本地联系人的id ，去掉is_sim_contact
            cursor = contentResolver.query(RawContacts.CONTENT_URI, 
                    new String[] {
                    RawContacts._ID, "is_sim_contact"}, RawContacts.DELETED + "=?",
                    new String[] {String.valueOf(0),}, null);
            // Both columns are fetched and the SIM flag is tested per row, not in the selection. A
            // null or empty cursor adds nothing.
            if ((cursor != null) && (cursor.moveToFirst())) {
                while (!cursor.isAfterLast()) {
                    if (cursor.getInt(1) == 0) // 将sim卡联系人从联系人中去除
                    {
                        idList.add(cursor.getString(0));
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            // Ids collected before a failure remain in idList. The cursor is closed on both
            // paths.
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
    }

}
