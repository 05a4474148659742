/*
 * Process-wide holder that reads the contact DAO class name from configuration once, at
 * construction, and builds that DAO lazily by reflection on first request. getAdaptiveCore creates
 * the single instance under the class lock. Later calls ignore their context argument and reuse
 * the first one.
 */
package com.dorvaren.mapp.sdk;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

public class AdaptiveCore {

	private static AdaptiveCore core;
	private Context context;
	private IDao contactDao;
	
	private String contactDaoString;

	public static synchronized AdaptiveCore getAdaptiveCore(Context context) {
		if (core == null) {
			core = new AdaptiveCore(context);
		}
		return core;
	}

	private AdaptiveCore(Context context) {
		this.context = context;
		initAllSysDao();
	}

	private void initAllSysDao() {
		ConfigLoader xmlLoader = new ConfigLoader(this.context);
		xmlLoader.start2ParseXML();
		contactDaoString = xmlLoader.getContactDaoString();
	}

	// //////////////////////////////////////////系统通讯录接口封装
	// start//////////////////////////////////////////////////////
	
	public IDao getSysContactDao() {
		// If creation fails, contactDao stays null and the next call tries again. Calling
		// setContactDao first skips reflection entirely.
		if (contactDao == null) {
			IDao idao = null;
			try {
				idao = create(contactDaoString, IDao.class, context);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			this.contactDao = idao;
		}

		return contactDao;
	}

	public void setContactDao(IDao contactDao) {
		this.contactDao = contactDao;
	}

	/**
	 * 反射创建接口类
	 */
	public static <T> T create(String className, Class<T> ifaceClass, Context context)
			throws ClassNotFoundException {
		// An empty or null class name yields null without loading anything. A class that does not
		// implement ifaceClass makes asSubclass throw ClassCastException, which this method does
		// not catch.
		return TextUtils.isEmpty(className) ? null : create(Class.forName(className).asSubclass(ifaceClass),
				context);
	}

	/**
	 * 反射创建接口类
	 */
	public static <T> T create(Class<T> classToCreate, Context context) {
		T t = null;
		try {
			// The class needs a public constructor taking a Context; any failure here is printed
			// and turns into a null result.
			Constructor<T> constructor = classToCreate.getConstructor(Context.class);
			t = constructor.newInstance(context);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return t;
	}

	// //////////////////////////////////////////系统通讯录接口封装 end//////////////////////////////////////////////////////

}
