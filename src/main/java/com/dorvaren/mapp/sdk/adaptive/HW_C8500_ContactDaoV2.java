/*
 * Only lookNameByPhoneDefault changes. It returns true for a null phone number and false for any
 * other value, including an empty string.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;

public class HW_C8500_ContactDaoV2 extends SIM_Acount_Name_ContactDaoV2{
    public HW_C8500_ContactDaoV2(Context context) {
        super(context);
    }

    @Override
    protected boolean lookNameByPhoneDefault(String phoneNum) {
        return phoneNum == null;
    }
}
