/*
 * Builds the app's Profile by loading a class by name from the application's package through the
 * context's class loader, creating it with its no-argument constructor and giving it the
 * Application.
 */
package com.dorvaren.mapp.loader;

import android.app.Application;

import com.dorvaren.mapp.app.Profile;
import com.dorvaren.mapp.app.DorvarenApplicationContext;

public class ProfileFactoryImpl implements Profile.IFactory {
	private static final String TAG = "ST.ProfileFactoryImpl";

	public ProfileFactoryImpl() {

	}

	@Override
	public Profile createInstance(Application application, String processName) {
		// The class name is the package name plus this suffix, so a package p yields
		// p.app.WorkProfile; processName plays no part.
		return createInstanceImpl(application,
				".app.WorkProfile");
	}

	private static Profile createInstanceImpl(Application application,
			String profileClass) {
		Profile profile = null;
		try {
			ClassLoader cl = DorvarenApplicationContext.getContext()
					.getClassLoader();
			Class<?> cls = cl.loadClass(application.getPackageName()
					+ profileClass);
			profile = (Profile) cls.newInstance();
			profile.setApplication(application);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return profile;
	}

}
