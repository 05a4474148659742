/*
 * Operations a preference screen exposes: loading preferences from a resource id, adding at an
 * index, finding, hiding or removing by key, and notifying of data changes.
 */
package com.dorvaren.mapp.ui.base.preference;

public interface IPreferenceScreen {
	public void addPreferencesFromResource(int preferencesResId);
	public boolean removePreference(Preference preference);
	public boolean removePreference(String key);
	public int indexOf(String key);
	public void removeAll();
	public void notifyDataSetChanged();
	public void hidePreference(String key, boolean isHide); 
	public void addPreference(Preference preference);
	public void addPreference(Preference preference, int index);
	public Preference findPreference(String key); 
}
