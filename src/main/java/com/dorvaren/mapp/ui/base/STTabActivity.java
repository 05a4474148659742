package com.dorvaren.mapp.ui.base;

import android.app.TabActivity;

/**
 * Base of the tabs screen. The content set by the subclass must hold a TabHost with the id
 * android.R.id.tabhost, which getTabHost() returns.
 */
public abstract class STTabActivity extends TabActivity {

}
