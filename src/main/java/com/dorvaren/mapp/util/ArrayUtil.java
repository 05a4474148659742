/*
 * Treats a null array or a zero-length array as empty.
 */
package com.dorvaren.mapp.util;

public class ArrayUtil 
{
	public static boolean isNullOrEmpty( byte[] bytes )
	{
		return bytes == null || bytes.length < 1;
	}
}
