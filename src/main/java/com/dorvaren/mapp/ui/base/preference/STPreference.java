package com.dorvaren.mapp.ui.base.preference;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.STActivity;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Preference screen. The XML named by getResourceId() is read into rows: below its root element,
 * each element names a Preference class (a simple name is taken from this package) built with its
 * (Context, AttributeSet) constructor. A row click goes to onPreferenceTreeClick (rows without a
 * key are not passed on); a DialogPreference or an EditPreference first opens its dialog, and a
 * switch row toggles its switch, whose new state reaches onPreferenceTreeClick.
 */
public abstract class STPreference extends STActivity implements IPreferenceScreen {

	/**
	 * Told when a preference changed its own value, so the screen redraws it.
	 */
	public interface OnInternalChangeListerner {
		void onChange(boolean isChanged);
	}

	private static final String DEFAULT_PACKAGE = STPreference.class.getPackage().getName() + ".";

	private LinearLayout listView;
	private final ArrayList<Preference> preferences = new ArrayList<Preference>();
	private final HashMap<Preference, View> views = new HashMap<Preference, View>();
	private final HashSet<String> hiddenKeys = new HashSet<String>();

	private final OnInternalChangeListerner internalListener = new OnInternalChangeListerner() {
		@Override
		public void onChange(boolean isChanged) {
			if (isChanged) {
				notifyDataSetChanged();
			}
		}
	};

	private final Preference.OnPreferenceChangeListener switchListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if (preference.getKey() == null) {
				return false;
			}
			return onPreferenceTreeClick(STPreference.this, preference);
		}
	};

	/**
	 * The preference XML, stored as a layout resource.
	 */
	public abstract int getResourceId();

	public abstract boolean onPreferenceTreeClick(IPreferenceScreen screen, Preference preference);

	@Override
	protected int getLayoutId() {
		return R.layout.st_preference_list_content;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The rows exist when onCreate returns, so subclasses can find them in initView.
		listView = (LinearLayout) findViewById(android.R.id.list);
		addPreferencesFromResource(getResourceId());
	}

	/**
	 * Redraws the rows, so summaries set before take effect.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		notifyDataSetChanged();
	}

	protected IPreferenceScreen getPreferenceScreen() {
		return this;
	}

	@Override
	public void addPreferencesFromResource(int preferencesResId) {
		XmlResourceParser parser = getResources().getXml(preferencesResId);
		try {
			AttributeSet attrs = Xml.asAttributeSet(parser);
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				// Depth 1 is the root element; every element below it is one preference.
				if (type != XmlPullParser.START_TAG || parser.getDepth() < 2) {
					continue;
				}
				String name = parser.getName();
				if (name.indexOf('.') == -1) {
					name = DEFAULT_PACKAGE + name;
				}
				Constructor<?> ctor = Class.forName(name).getConstructor(Context.class, AttributeSet.class);
				Preference preference = (Preference) ctor.newInstance(this, attrs);
				attach(preference);
				preferences.add(preference);
			}
		} catch (Exception e) {
			throw new RuntimeException("cannot read preferences from resource " + preferencesResId, e);
		} finally {
			parser.close();
		}
		notifyDataSetChanged();
	}

	private void attach(Preference preference) {
		if (preference instanceof STSwitchButtonPreference) {
			preference.setOnPreferenceChangeListener(switchListener);
		} else if (preference instanceof DialogPreference) {
			((DialogPreference) preference).setOnInternalChangeListener(internalListener);
		} else if (preference instanceof EditPreference) {
			((EditPreference) preference).setOnInternalChangeListener(internalListener);
		}
	}

	private void onRowClick(Preference preference) {
		if (!preference.isEnabled()) {
			return;
		}
		if (preference instanceof STSwitchButtonPreference) {
			STSwitchButtonPreference switchPreference = (STSwitchButtonPreference) preference;
			switchPreference.setChecked(!switchPreference.isChecked());
			return;
		}
		if (preference instanceof DialogPreference) {
			((DialogPreference) preference).showDialog();
		} else if (preference instanceof EditPreference) {
			((EditPreference) preference).showDialog();
		}
		if (preference.getKey() != null) {
			onPreferenceTreeClick(this, preference);
		}
	}

	@Override
	public boolean removePreference(Preference preference) {
		boolean removed = preferences.remove(preference);
		views.remove(preference);
		notifyDataSetChanged();
		return removed;
	}

	@Override
	public boolean removePreference(String key) {
		Preference preference = findPreference(key);
		return preference != null && removePreference(preference);
	}

	@Override
	public int indexOf(String key) {
		for (int i = 0; i < preferences.size(); i++) {
			if (key != null && key.equals(preferences.get(i).getKey())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void removeAll() {
		preferences.clear();
		views.clear();
		notifyDataSetChanged();
	}

	/**
	 * Binds every shown row again, making the rows not made yet.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (listView == null) {
			return;
		}
		listView.removeAllViews();
		for (final Preference preference : preferences) {
			if (preference.getKey() != null && hiddenKeys.contains(preference.getKey())) {
				continue;
			}
			View view = views.get(preference);
			boolean isNew = view == null;
			view = preference.getView(view, listView);
			if (isNew) {
				views.put(preference, view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onRowClick(preference);
					}
				});
			}
			listView.addView(view);
		}
	}

	@Override
	public void hidePreference(String key, boolean isHide) {
		if (isHide) {
			hiddenKeys.add(key);
		} else {
			hiddenKeys.remove(key);
		}
		notifyDataSetChanged();
	}

	@Override
	public void addPreference(Preference preference) {
		addPreference(preference, preferences.size());
	}

	@Override
	public void addPreference(Preference preference, int index) {
		attach(preference);
		preferences.add(index, preference);
		notifyDataSetChanged();
	}

	@Override
	public Preference findPreference(String key) {
		int index = indexOf(key);
		return index == -1 ? null : preferences.get(index);
	}
}
