/*
 * Builds gzip output in an in-memory buffer and returns the finished bytes.
 */
package com.dorvaren.mapp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class ZipHelper {

	/**
	 * Compresses the data in gzip format.
	 */
	public static byte[] compress(byte[] data) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bos);
		try {
			gzip.write(data);
		} finally {
			// Closing finishes the gzip stream, writing its remaining data and trailer, so the
			// buffer is only read after this.
			gzip.close();
		}
		return bos.toByteArray();
	}
}
