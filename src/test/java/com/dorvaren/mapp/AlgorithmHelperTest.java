package com.dorvaren.mapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AlgorithmHelperTest {

	/** The wire password: 32 lowercase hex digits of the MD5 of the UTF-8 bytes. */
	@Test
	public void md5IsLowercaseHexOfUtf8() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", AlgorithmHelper.md5("abc"));
		assertEquals("d18902dd4cc8df459a9e769dc749888d", AlgorithmHelper.md5("密码123"));
	}
}
