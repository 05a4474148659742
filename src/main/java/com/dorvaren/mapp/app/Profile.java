/*
 * Base for application-level hooks, built by an IFactory from the Application and a string.
 * Subclasses must supply onCreate and onConfigurationChanged; onTerminate does nothing unless
 * overridden.
 */
package com.dorvaren.mapp.app;

import android.app.Application;
import android.content.res.Configuration;

public abstract class Profile {

	/**
	 * Null until setApplication is called, since no constructor sets it.
	 */
	protected Application app;

	public interface IFactory {
		Profile createInstance(Application app, String extraData);
	}

	public void setApplication(Application application) {
		app = application;
	}

	public abstract void onCreate();
	public abstract void onConfigurationChanged(Configuration newConfig);
	public void onTerminate() {
	}
}
