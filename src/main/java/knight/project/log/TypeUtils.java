/*
 * Conversions between bytes, hex strings, numbers and strings; the parse helpers fall back to 0 or
 * null instead of throwing.
 */
package knight.project.log;

import org.apache.http.util.ByteArrayBuffer;

/**
 * @name TypeUtils.java
 */

public class TypeUtils {
	/**
	 * Each byte becomes two lowercase hex digits, padded with a leading 0, so {0x0A, (byte)0xFF}
	 * gives "0aff"; null input returns null.
	 */
	public static String b2s(byte[] src) {
		if (src != null) {
			StringBuffer stringBuffer = new StringBuffer();
			for (Byte b : src) {
				String temp = Integer.toHexString(b & 0xFF);
				if (temp.length() == 1) {
					stringBuffer.append("0");
				}
				stringBuffer.append(temp);
			}
			return stringBuffer.toString();
		}
		return null;
	}

	/**
	 * 字符串转long数据，如果解析异常，返回值为0
	 * 
	 * @param str
	 * @return
	 */
	public static long s2l(String str) {
		long res = 0;

		// Null input skips parsing and also returns 0.
		if (str != null) {
			try {
				res = Long.parseLong(str);
			} catch (Throwable e) {
			}
		}

		return res;
	}

	/**
	 * long转字符串数据
	 * 
	 * @param v
	 * @return
	 */
	public static String l2s(long v) {
		Long value = v;
		return value.toString();
	}

	/**
	 * 字符串转int数据，如果解析异常，返回值为0
	 * 
	 * @param str
	 * @return
	 */
	public static int s2I(String str) {
		int res = 0;

		if (str != null) {
			try {
				res = Integer.parseInt(str);
			} catch (Throwable e) {
			}
		}

		return res;
	}

	/**
	 * int转字符串数据
	 * 
	 * @param v
	 * @return
	 */
	public static String I2s(int v) {
		Integer value = v;
		return value.toString();
	}

	/**
	 * Reverses b2s for digits 0-9 and a-f, so "0aff" gives {0x0A, (byte)0xFF}; a string of odd
	 * length or null returns null.
	 */
	public static byte[] s2b(String str) {
		byte[] res = null;
		if (str != null) {
			ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(100);
			int length = str.length();
			if (((length & 1) == 0)) {
				char ch;
				int byteValue;
				for (int i = 0; i < length; i += 2) {
					byteValue = 0;
					for (int j = 0; j < 2; j++) {
						ch = str.charAt(i + j);
						int ch2;
						// Characters below 'a' are read as decimal digits, and the rest as letters
						// counted from a upward.
						if (ch < 'a') {
							ch2 = ch - '0';
						} else {
							ch2 = (ch - 'a') + 10;
						}
						if (j == 0) {
							byteValue |= ch2 << 4;
						} else {
							byteValue |= ch2;
						}

					}
					byteArrayBuffer.append(byteValue);
				}
				res = byteArrayBuffer.toByteArray();
			}
		}
		return res;
	}

	/**
	 * Packs up to four bytes big-endian into the high end of an int, so {0x01, 0x02} gives
	 * 0x01020000; null or longer input gives 0.
	 */
	public static int convert(byte[] datas) {
		int result = 0;
		if (datas != null && datas.length <= 4) {
			int size = datas.length;
			for (int i = 0; i < size; i++) {
				int temp = datas[i];
				result |= (temp & 0xFF) << (32 - 8 * (i + 1));
			}
		}
		return result;
	}
}
