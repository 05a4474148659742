/*
 * Stores fetion IM entries with predefined protocol 8 encoded in AUX_DATA, and maps codes read
 * back to a type name.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.ContentValues;
import android.content.Context;
import android.provider.Contacts;

import com.dorvaren.mapp.sdk.Record;
import com.dorvaren.mapp.sdk.SYSContactDaoV1;

public class Lenovo_O1_ContactV1 extends SYSContactDaoV1 {

    public Lenovo_O1_ContactV1(Context context) {
        super(context);
    }
    @Override
    protected void fetionAddDefault(ContentValues cv) {
        cv.put(Contacts.ContactMethods.AUX_DATA,
              Contacts.ContactMethods.encodePredefinedImProtocol(8));  
    }

    @Override
    protected void fetionqueryDefault(int aux_data, Record result) {
        // Codes 0 to 7 come from the inherited IMTYPE table. Any higher code, such as the 8
        // written by fetionAddDefault, is reported as "FETION".
        if (aux_data <= 7) {
            result.put(1, IMTYPE[aux_data]);
        } else {
            result.put(1, "FETION");
        }
    }
}
