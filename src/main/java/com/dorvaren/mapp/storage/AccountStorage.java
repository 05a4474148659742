package com.dorvaren.mapp.storage;

import com.dorvaren.mapp.AlgorithmHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The storage of the account that is logged in: a folder per account below the system path,
 * named by the md5 of the account, holding the account's settings (ConfigStorage).
 */
public class AccountStorage {

	public interface IEvent {
		/**
		 * Before another account's storage is taken up.
		 */
		void onAccountPreReset(AccountStorage accountStorage);

		/**
		 * After the account's storage has been taken up.
		 */
		void onAccountPostReset(AccountStorage accountStorage);

		/**
		 * When the account's folder is made, at the account's first use on this device.
		 */
		void onAccountInit(AccountStorage accountStorage);
	}

	/**
	 * Settings kept as key and value in the file "config.cfg" of the account's folder; each set
	 * writes the file. Keys used: 2 the account, 3 the password.
	 */
	public static class ConfigStorage {
		private final File file;
		private final Properties values = new Properties();

		ConfigStorage(File file) {
			this.file = file;
			if (file.exists()) {
				InputStream in = null;
				try {
					in = new FileInputStream(file);
					values.load(in);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					close(in, null);
				}
			}
		}

		public synchronized void set(int key, String value) {
			values.setProperty(String.valueOf(key), value == null ? "" : value);
			OutputStream out = null;
			try {
				out = new FileOutputStream(file);
				values.store(out, null);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				close(null, out);
			}
		}
	}

	private final String sysPath;
	private final IEvent event;
	private ConfigStorage configStorage = null;

	public AccountStorage(String sysPath, IEvent event) {
		this.sysPath = sysPath;
		this.event = event;
	}

	/**
	 * True once an account's storage has been taken up by resetAccount.
	 */
	public synchronized boolean hasReady() {
		return configStorage != null;
	}

	/**
	 * Takes up the storage of the account, making its folder at its first use.
	 */
	public synchronized void resetAccount(String account) {
		if (event != null) {
			event.onAccountPreReset(this);
		}
		File dir = new File(sysPath, AlgorithmHelper.md5(account));
		boolean isNew = !dir.exists();
		dir.mkdirs();
		configStorage = new ConfigStorage(new File(dir, "config.cfg"));
		if (isNew && event != null) {
			event.onAccountInit(this);
		}
		if (event != null) {
			event.onAccountPostReset(this);
		}
	}

	public synchronized ConfigStorage getConfigStorage() {
		return configStorage;
	}

	private static void close(InputStream in, OutputStream out) {
		try {
			if (in != null) in.close();
			if (out != null) out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
