/*
 * Plain holder for account name, type, starred flag and ringtone.
 */
package com.dorvaren.mapp.sdk;

public class QueryAccount {

	public String name = "";
	public String type = "";
	public int starred = 0;
	public String ringtone = null;
}
