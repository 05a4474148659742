/*
 * Builds the data root path and the account storage once, and exposes them through static
 * accessors. initialize must run first, since the static core is null until then and every
 * accessor reads it; it also registers the core with ISTCore.Factory.
 */
package com.dorvaren.mapp.model;

import com.dorvaren.mapp.storage.AccountStorage;
import com.dorvaren.mapp.storage.ConstantsStorage;
import com.dorvaren.mapp.util.SDUtil;

import java.io.File;

public final class STCore implements ISTCore {
	private static STCore core = null;
	private final String sysPath;
	private final AccountStorage accStg;

	public static void initialize() {
		core = new STCore();
		ISTCore.Factory.init(core);
	}

	private STCore() {
		this.sysPath = buildSysPath();
		// The account event callbacks are empty, so account init and resets need no response here.
		this.accStg = new AccountStorage(sysPath, new AccountStorage.IEvent() {

			@Override
			public void onAccountPreReset(AccountStorage arg0) {
			}

			@Override
			public void onAccountPostReset(AccountStorage arg0) {
			}

			@Override
			public void onAccountInit(AccountStorage arg0) {
			}
		});
	}

	static public boolean accountHasReady() {
		STCore core = getCore();
		return core.accStg != null && core.accStg.hasReady();
	}

	public static AccountStorage getAccountStorage() {
		return getCore().accStg;
	}

	private static STCore getCore() {
		return core;
	}

	/**
	 * Prefers the SD card: the path switches to it only when the card root exists, SDUtil reports
	 * it available and the card data directory exists or can be created; otherwise the
	 * phone-memory path is kept. The card voice directory is made as well.
	 */
	public static String buildSysPath() {
		String rootPath = ConstantsStorage.DATAROOT_MOBILEMEM_PATH;

		File f = new File(rootPath);
		if (!f.exists())
			f.mkdirs();

		File fsdcard = new File(ConstantsStorage.SDCARD_ROOT);
		if (fsdcard.exists() && SDUtil.isSDCardAvail()) {
			File f2 = new File(ConstantsStorage.DATAROOT_SDCARD_PATH);
			if (!f2.exists()) {
				if (f2.mkdirs()) {
					rootPath = ConstantsStorage.DATAROOT_SDCARD_PATH;
				}
			} else {
				rootPath = ConstantsStorage.DATAROOT_SDCARD_PATH;
			}

			File f3 = new File(ConstantsStorage.DATAROOT_SDCARD_VOICE_PATH);
			if (!f3.exists()) {
				f3.mkdirs();
			}

		}

		// confirm path has created
		File f1 = new File(rootPath);
		if (!f1.exists())
			f1.mkdirs();

		return rootPath;
	}

}
