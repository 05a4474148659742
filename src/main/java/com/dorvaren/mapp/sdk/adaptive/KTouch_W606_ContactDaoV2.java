/*
 * Leaves SIM-card entries out of the contact set by using the provider's is_sim_contact column.
 * Both the id list and queryNumberDefault cover only undeleted raw contacts whose flag is 0. Adds
 * go one entity at a time through addOneByOne, and the group-map refresh is skipped.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.IEntity;
import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.util.ArrayList;
import java.util.List;

public class KTouch_W606_ContactDaoV2 extends SYSContactDaoV2 {

    public KTouch_W606_ContactDaoV2(Context context) {
        super(context);
    }

    @Override
    protected void refreshGroupMap() {
        //空实现
    }

    /**
     * Hands the same entity list, failure list and error array to the inherited addOneByOne and
     * returns its result.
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
            // A null or empty cursor leaves idList as it was passed in. Otherwise every row is
            // read, with the flag taken from column 1 and the id from column 0.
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
            // On any failure, the ids already added stay in idList. The cursor is closed before
            // the method returns, so no exception reaches the caller.
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected Cursor queryNumberDefault() {
        // Filters in the selection rather than in a loop, so the cursor holds the same rows that
        // getAllEntityIdDefault collects.
        return contentResolver.query(RawContacts.CONTENT_URI, new String[] {
                RawContacts._ID
                }, RawContacts.DELETED + "=? AND " + "is_sim_contact" + "=?",
                  new String[]{String.valueOf(0), String.valueOf(0)}, null);
    }

}
