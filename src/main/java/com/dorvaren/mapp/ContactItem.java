package com.dorvaren.mapp;

/**
 * One name and phone number read from the phone book. Items start selected, so an upload of all
 * contacts sends every one; the select screen unticks the ones to leave out.
 */
public class ContactItem {
	public String name;
	public String phone;
	public boolean isSelected = true;

	public ContactItem(String name, String phone) {
		this.name = name;
		this.phone = phone;
	}
}
