/*
 * Checks that StringUtil.getCharacterNum counts each Chinese character or full-width punctuation
 * mark as two and each Latin letter as one.
 */
package com.dorvaren.mapp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

	/** The nickname limit of 20 is 10 Chinese or 20 Latin characters (SettingsEditNameUI). */
	@Test
	public void chineseCharacterCountsTwo() {
		assertEquals(6, StringUtil.getCharacterNum("张三ab"));
		assertEquals(20, StringUtil.getCharacterNum("一二三四五六七八九十"));
		// Ten Chinese characters and one letter give 10 * 2 + 1 = 21, one over the nickname limit.
		assertEquals(21, StringUtil.getCharacterNum("一二三四五六七八九十a"));
		assertEquals(20, StringUtil.getCharacterNum("abcdefghijklmnopqrst"));
		assertEquals(4, StringUtil.getCharacterNum("，！"));
		assertEquals(0, StringUtil.getCharacterNum(""));
	}
}
