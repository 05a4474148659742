/*
 * Treats a fixed list of account names as SIM-style accounts, and isContainedAccountName returns
 * true only on an exact, case-sensitive match.
 */
package com.dorvaren.mapp.sdk.adaptive;

import android.content.Context;

import com.dorvaren.mapp.sdk.SYSContactDaoV2;

public class SIM_Acount_Name_ContactDaoV2 extends SYSContactDaoV2 {

	public SIM_Acount_Name_ContactDaoV2(Context context) {
		super(context);
	}
	
	@Override
	protected boolean isContainedAccountName(String strAccountName) {
		// Upper- and lower-case forms are both listed because equals is case-sensitive, and a null
		// name matches none and returns false.
		String[] accountNames = { "vnd.sec.contact.sim",
				"vnd.sec.contact.sim2", "vnd.sec.contact.sim", "g-contacts",
				"c-contacts", "uim", "UIM", "SIM", "sim" };
		for (String acountName : accountNames) {
			if (acountName.equals(strAccountName)) {
				return true;
			}
		}
		return false;
	}
}
