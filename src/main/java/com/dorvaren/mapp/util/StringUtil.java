package com.dorvaren.mapp.util;

public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Display width of the text: a Chinese (CJK) character or full-width sign counts 2, any other
	 * character 1. "张三ab" gives 6. A null text gives 0.
	 */
	public static int getCharacterNum(String s) {
		if (s == null) {
			return 0;
		}
		int num = 0;
		for (int i = 0; i < s.length(); ) {
			int codePoint = s.codePointAt(i);
			num += isWide(codePoint) ? 2 : 1;
			i += Character.charCount(codePoint);
		}
		return num;
	}

	private static boolean isWide(int codePoint) {
		Character.UnicodeBlock block = Character.UnicodeBlock.of(codePoint);
		return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				// U+FF01..U+FF60 and U+FFE0..U+FFE6 are the full-width forms, e.g. "，" and "！"
				|| (codePoint >= 0xFF01 && codePoint <= 0xFF60)
				|| (codePoint >= 0xFFE0 && codePoint <= 0xFFE6);
	}
}
