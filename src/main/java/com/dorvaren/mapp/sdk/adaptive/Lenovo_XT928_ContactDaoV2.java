/*
 * The number cursor and the id list use the same selection, so both cover exactly the same rows.
 * Data._ID and RawContacts._ID are both the "_id" column, so the projection reads raw contact ids.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.dorvaren.mapp.sdk.SYSContactDaoV2;

import java.util.ArrayList;

//只获取 local-contacts 账户下的联系人
public class Lenovo_XT928_ContactDaoV2 extends SYSContactDaoV2 {

    public Lenovo_XT928_ContactDaoV2(Context context) {
        super(context);
    }

    @Override
    protected Cursor queryNumberDefault() {
        return contentResolver.query(RawContacts.CONTENT_URI, new String[] {
                Data._ID
        }, "deleted = 0 AND account_name = ?", new String[] {
            "local-contacts"
        }, null);
    }

    @Override
    protected void getAllEntityIdDefault(ArrayList<String> idArray) {
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] {
                Data._ID
            }, "deleted = 0 AND account_name = ?", new String[] {
                "local-contacts"
            }, null);

            // A null or empty cursor leaves idArray unchanged.
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String id = cursor.getString(0);
                    // 往List中添加id
                    idArray.add(id);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable t) {
            // The failure is printed and swallowed, so the caller may receive a partial list. The
            // finally block closes the cursor on every path.
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    
}
