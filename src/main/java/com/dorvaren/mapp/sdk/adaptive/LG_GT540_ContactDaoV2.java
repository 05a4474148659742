/*
 * Works against the older People table and handles only rows whose _sync_account is "phone". Adds
 * and updates put that account into the inherited values. The id list is built by reading every
 * person with its account and keeping only the matches. queryNumberDefault selects the same rows
 * directly through a selection argument.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;
import android.database.Cursor;
import android.provider.Contacts.People;

import com.dorvaren.mapp.sdk.SYSContactDaoV1;

import java.util.ArrayList;

/**
 * 只处理 _sync_account 为 phone 的联系人
 * 
 */
public class LG_GT540_ContactDaoV2 extends SYSContactDaoV1 {

    public LG_GT540_ContactDaoV2(Context context) {
        super(context);
    }

    /**
     * 添加时，设置 _sync_account
     */
    @Override
    protected void addUserDefaultValuesDefault() {
        values.put("_sync_account", "phone");
    }
    /**
     * 更新时，设置 _sync_account
     */
    @Override
    protected void addUpdateUserDefault() {
        values.put("_sync_account", "phone");
    }
    /**
     * 取所有联系人的Id和 _sync_account
     */
    @Override
    protected Cursor getAllEntityIdDefault() {
        // Column order matters here: getAllEntityIdDefault_2 reads the account by position 1, so
        // _sync_account must stay second.
        return contentResolver.query(People.CONTENT_URI, new String[] {"_id","_sync_account"},
                null, null, ODERBYID);
    }
    
    /**
     * 只保留 _sync_account 为 phone 的联系人Id
     */
    @Override
    protected void getAllEntityIdDefault_2(ArrayList<String> idList,
            Cursor nCur) {
        // The id column is found by name for each matching row. A null account never equals
        // "phone", so such rows are dropped.
        int idIndex = -1;
        while (nCur.moveToNext()) {
            String account = nCur.getString(1);
            if ("phone".equals(account)) {
                idIndex = nCur.getColumnIndex("_id");
                idList.add(nCur.getString(idIndex));
            }
        }
    }

    /**
     * 这个版本的query number不同
     */
    @Override
    protected Cursor queryNumberDefault() {
        return contentResolver.query(People.CONTENT_URI, new String[] {"_id"},"_sync_account=?",
                                    new String[] { "phone" },null);
    }
}
