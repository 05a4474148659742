package com.dorvaren.mapp.sdk.platformtools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Plain file helpers for the voice attachments.
 */
public class FileOperation {

	/**
	 * Deletes the file; false when it was not there or could not be deleted.
	 */
	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}

	/**
	 * Length of the file in bytes; 0 when it does not exist.
	 */
	public static int readFileLength(String path) {
		if (path == null) {
			return 0;
		}
		return (int) new File(path).length();
	}

	/**
	 * Reads len bytes from offset; null when the file is shorter or cannot be read.
	 */
	public static byte[] readFromFileV2(String path, int offset, int len) {
		if (path == null || offset < 0 || len < 0) {
			return null;
		}
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(path, "r");
			byte[] buf = new byte[len];
			file.seek(offset);
			file.readFully(buf);
			return buf;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Appends data to dir + name + ext (ext carries its dot, e.g. ".amr"), creating dir when it is
	 * missing. Returns 0 on success, -1 when dir cannot be made, -2 when the write fails.
	 */
	public static int appendBuf(String dir, String name, String ext, byte[] data) {
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return -1;
		}
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(new File(folder, name + ext), true);
			if (data != null) {
				os.write(data);
			}
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			return -2;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
