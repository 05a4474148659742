package com.dorvaren.mapp.sdk;

import java.util.ArrayList;

/**
 * One vCard property of an entity. Field 0 is the property name (FN, N, TEL, EMAIL, BDAY, PHOTO...),
 * field 1 its type or parameters, field 2 its value; N is "family;given" and BDAY "yyyy-MM-dd".
 * A PHOTO record carries its picture as binary data instead of text.
 */
public class Record {

	private ArrayList<String> fields = new ArrayList<String>();
	private byte[] binaryData = null;

	public Record() {
	}

	/**
	 * Returns the field at index, or null when it was never set.
	 */
	public String get(int index) {
		if (index < 0 || index >= fields.size()) {
			return null;
		}
		return fields.get(index);
	}

	/**
	 * Sets the field at index, growing the record with null fields as needed. Returns the value
	 * that was there before.
	 */
	public String put(int index, String value) {
		while (fields.size() <= index) {
			fields.add(null);
		}
		return fields.set(index, value);
	}

	public byte[] getBinaryData() {
		return binaryData;
	}

	public void setBinaryData(byte[] data) {
		this.binaryData = data;
	}
}
