/*
 * Returns the first contact name or ID matching a phone number.
 */
package com.dorvaren.mapp.sdk;

public interface IPhoneLookup  {

	public String lookupFirstContactNameByPhone(String phoneNumber);
	public String lookupFirstContactIDByPhone(String phoneNumber);
	
}
