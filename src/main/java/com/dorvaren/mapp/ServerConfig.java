/*
 * Keeps one lazily created instance holding a list of server addresses, read one per line from
 * srv.txt in the app's files directory. When that file is missing, load first copies the bundled
 * Configurations assets into that directory. getSetting does the same before reading one key from
 * settings.properties there. save writes the list back, one line per entry. Each I/O failure is
 * printed and swallowed, so callers get an empty or partial list, or a null setting, instead of an
 * exception.
 */
package com.dorvaren.mapp;

import android.content.Context;

import com.dorvaren.mapp.app.DorvarenApplicationContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Properties;

public class ServerConfig {
	private static ServerConfig	_serverConfig	= null;

	public static ServerConfig getInstance() {
		if (_serverConfig == null) _serverConfig = new ServerConfig();
		// load appends to the list, so it runs only while the list is empty; a missing or empty
		// srv.txt makes every call try again.
		if (_serverConfig.ServerAddresses.size() < 1) _serverConfig.load();

		return _serverConfig;
	}

	private ServerConfig() {
	}

	public Context					context					= DorvarenApplicationContext.getContext();
	public ArrayList<String>		ServerAddresses			= new ArrayList<String>();


	public void load() {
		FileInputStream fis = null;
		BufferedReader br = null;
		try {
			File fDir = context.getFilesDir();
			File fileName = new File(fDir, "srv.txt");

			if(!fileName.exists())
			{
				// populate the files directory from the bundled assets
				FileUtil.copyAllAssets(context, "Configurations");

				// The assets held no srv.txt, so the list stays empty.
				if(!fileName.exists()) return;
			}

			fis = new FileInputStream(fileName);
			br = new BufferedReader(new InputStreamReader(fis));
			String line = null;
			// Lines are added as read, blank ones included, with no trimming.
			while ((line = br.readLine()) != null)
				ServerAddresses.add(line);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) br.close();
				if (fis != null) fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads one entry of settings.properties (the addresses of the servers this machine runs), which
	 * comes from the Configurations assets like srv.txt.
	 */
	public static String getSetting(String key) {
		Context context = DorvarenApplicationContext.getContext();
		File file = new File(context.getFilesDir(), "settings.properties");
		if (!file.exists()) FileUtil.copyAllAssets(context, "Configurations");
		Properties settings = new Properties();
		try {
			FileInputStream fis = new FileInputStream(file);
			settings.load(fis);
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returns null when the key is absent or the file could not be read, since the Properties
		// then stays empty.
		return settings.getProperty(key);
	}

	public void save() {
		FileOutputStream fos = null;
		BufferedWriter bw = null;
		try {
			File fDir = context.getFilesDir();

			if(!fDir.canWrite()) return;
			File fileName = new File(fDir, "srv.txt");

			if(!fileName.exists())
				fileName.createNewFile();

			// The stream replaces any earlier content, so the file ends up holding exactly the
			// current list.
			fos = new FileOutputStream(fileName);
			bw = new BufferedWriter(new OutputStreamWriter(fos));
			for (String serverAddress : ServerAddresses) {
				bw.write(serverAddress);
				bw.newLine();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) bw.close();
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
