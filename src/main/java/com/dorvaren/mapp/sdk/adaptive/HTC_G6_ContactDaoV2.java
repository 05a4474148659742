/*
 * Turns off the inherited group-map refresh and translates three Chinese default group names into
 * system group titles.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;

import com.dorvaren.mapp.sdk.SYSContactDaoV2;

public class HTC_G6_ContactDaoV2 extends SYSContactDaoV2{

    public HTC_G6_ContactDaoV2(Context context) {
        super(context);
    }
    @Override
    protected void refreshGroupMap() {
        // 什么也不做
    }

    /*
     * 将中文默认组名映射为系统组名
     */
    @Override
    protected String getDraultGroupNames(String name) {
        // Matching is exact, so "家人" yields "System Group: Family". Any other name, including
        // null, is returned unchanged.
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
