package com.dorvaren.mapp;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * Copies the files of the assets folder assetDir (e.g. "Configurations") into the app's files
	 * directory, so that assets/Configurations/srv.txt becomes files/srv.txt; a sub-folder becomes
	 * a sub-folder there. The assets hold the defaults: a file already in the files directory is
	 * kept as it is. An I/O error is printed and ends the copy.
	 */
	public static void copyAllAssets(Context context, String assetDir) {
		try {
			copyAssets(context.getAssets(), assetDir, context.getFilesDir());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static void copyAssets(AssetManager assets, String assetDir, File targetDir) throws IOException {
		String[] names = assets.list(assetDir);
		if (names == null) {
			return;
		}
		if (!targetDir.exists() && !targetDir.mkdirs()) {
			throw new IOException("cannot create " + targetDir);
		}
		for (String name : names) {
			String assetPath = assetDir + "/" + name;
			String[] children = assets.list(assetPath);
			if (children != null && children.length > 0) {
				copyAssets(assets, assetPath, new File(targetDir, name));
				continue;
			}
			File target = new File(targetDir, name);
			if (target.exists()) {
				continue;
			}
			InputStream in = assets.open(assetPath);
			OutputStream out = null;
			try {
				out = new FileOutputStream(target);
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				in.close();
				if (out != null) {
					out.close();
				}
			}
		}
	}
}
