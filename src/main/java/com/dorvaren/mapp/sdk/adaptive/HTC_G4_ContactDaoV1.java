/*
 * Puts an extra_group value of 2 into the inherited values, both for plain user adds and for adds
 * by group ids, which reuse the same hook.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;

import com.dorvaren.mapp.sdk.SYSContactDaoV1;

public class HTC_G4_ContactDaoV1 extends SYSContactDaoV1 {

    public HTC_G4_ContactDaoV1(Context context) {
        super(context);
    }
    @Override
    protected void addUserDefaultValuesDefault() { 
            values.put("extra_group", 2);
        
    }
    @Override
    protected void addUserByGroupIdsDefault() {
    	addUserDefaultValuesDefault(); 		
    }
}
