/*
 * Translates three Chinese default group names into system group titles. All other inherited
 * behaviour, including the group-map refresh, is left in place.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;

import com.dorvaren.mapp.sdk.SYSContactDaoV2;

public class HTC_Wildfire_ContactDaoV2 extends SYSContactDaoV2{

    public HTC_Wildfire_ContactDaoV2(Context context) {
        super(context);
    }

    /*
     * 将中文默认组名映射为系统组名
     */
    @Override
    protected String getDraultGroupNames(String name) {
        // Only exact matches change, so "同事" becomes "System Group: Coworkers". Unknown or null
        // names pass through unchanged.
        if ("好友".equals(name)) {
            name = "System Group: Friends";
        } else if ("家人".equals(name)) {
            name = "System Group: Family";
        } else if ("同事".equals(name)) {
            name = "System Group: Coworkers";
        }
        return name;
    }

}
