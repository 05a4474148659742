package com.dorvaren.mapp.storage;

import com.dorvaren.mapp.sdk.platformtools.FileOperation;

public class FileManager {

	/**
	 * Deletes the file; false when it was not there or could not be deleted.
	 */
	public static boolean deleteFile(String path) {
		return FileOperation.deleteFile(path);
	}
}
