package com.dorvaren.mapp;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the tabs screen (MainActivity, a TabActivity) start its three tabs under Robolectric, as
 * Android does; named in robolectric.properties, so every test has them.
 * Robolectric's own TabHost, TabSpec and TabActivity shadows keep the tabs in a list and never
 * start a tab's activity: these empty shadows take their place and so run the real code. And
 * LocalActivityManager's launch first asks the system whether the intent is an SDK-sandbox
 * activity, which Robolectric's package manager cannot answer: it is none.
 */
public class RealTabShadows {
	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivityGroup {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false, minSdk = 34)
	public static class SandboxAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
