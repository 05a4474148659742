package com.dorvaren.mapp.util;

public class ArrayUtil 
{
	public static boolean isNullOrEmpty( byte[] len )
	{
		// A zero-length array counts as empty, the same as null.
		return len == null || len.length < 1;
	}
}
