/*
 * Keeps every Acer base override unchanged and adds no behaviour of its own.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;

public class Acer_S100_ContactDaoV2 extends Acer_Base_ContactDaoV2 {

    public Acer_S100_ContactDaoV2(Context context) {
        super(context);
    }

}
