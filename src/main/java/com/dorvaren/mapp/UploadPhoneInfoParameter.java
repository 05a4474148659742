/*
 * Plain holder pairing vCard text with a list of contacts.
 */
package com.dorvaren.mapp;

import java.util.List;

public class UploadPhoneInfoParameter {
	public String vCardData;

	public List<ContactItem> contacts;
}
