package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;

import com.dorvaren.mapp.sdk.SYSContactDaoV2;

public class HTC_Desire_S_ContactDaoV2 extends SYSContactDaoV2 {

    public HTC_Desire_S_ContactDaoV2(Context context) {
        super(context);
    }
    /**
     * Every group name maps to an empty default group name, whatever is passed in.
     */
    @Override
    protected String getDraultGroupNames(String name) {
        return "";
    }
}
