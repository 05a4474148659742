/*
 * Converts between byte arrays, lowercase hex strings, decimal strings and numbers; the parsing
 * helpers return 0 or null instead of throwing on null or bad input.
 */
package com.dorvaren.mapp.util;

import org.apache.http.util.ByteArrayBuffer;

public class TypeUtils {
	
	public static String b2s(byte[] b) {

		String s = null;

		if (b != null) {
			StringBuffer buf = new StringBuffer();
			String x;
			for (byte y : b) {
				// Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff"; single
				// hex digits get a leading zero.
				x = Integer.toHexString(y & 0xFF);
				if (x.length() == 1) {
					buf.append("0");
				}
				buf.append(x);
			}

			s = buf.toString();
		}

		return s;
	}

	public static long s2l(String s) {

		long l = 0;

		if (s != null) {
			try {
				// Any parse failure, such as "12a" or an out-of-range value, leaves the result at
				// 0.
				l = Long.parseLong(s);

			} catch (Throwable t) {

			}
		}

		return l;
	}

	public static String l2s(long l) {

		return Long.valueOf(l).toString();
	}

	public static int s2I(String s) {

		int i = 0;
		if (s != null) {
			try {
				i = Integer.parseInt(s);

			} catch (Throwable t) {

			}
		}
		return i;
	}

	public static String I2s(int i) {
		return Integer.valueOf(i).toString();
	}

	public static byte[] s2b(String s) {

		byte[] b = null;

		if (s != null) {
			ByteArrayBuffer buffer = new ByteArrayBuffer(100);
			String sbuffer;
			sbuffer = s;
			int size = sbuffer.length();

			// Odd-length input cannot form whole digit pairs, so null is returned; for example
			// "0aff" yields {0x0a, 0xff}.
			if ((size & 0x1) == 0) {
				for (int i = 0; i < size; i += 2) {
					byte h = 0;
					for (int j = 0; j < 2; j++) {
						char c = sbuffer.charAt(i + j);
						byte d;
						if (c < 'a') {
							d = (byte) (c - '0');

						} else {
							d = (byte) (c - 'a' + 10);
						}

						if (j == 0) {
							d = (byte) (d << 4);
						}
						h |= d;
					}
					buffer.append(h);
				}

				b = buffer.toByteArray();
			}
		}

		return b;
	}
	
	public static int convert(byte[] b){
        
        int value = 0;
        
        // Arrays longer than four bytes give 0; shorter ones fill only the high bytes, so {0x01,
        // 0x02} gives 0x01020000.
        if(b!=null && b.length<=4){
        
            int length = b.length;
        
            for(int i=0;i<length;i++){
            
                //第一个字节放在最高8位，之后的字节依次向低位排列
                value |= (b[i] & 0xFF) << (24 - i*8);
            }
        }        
            
        return value;
    }
}
