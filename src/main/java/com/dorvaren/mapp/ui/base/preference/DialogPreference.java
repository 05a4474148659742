/*
 * A preference whose value is picked from a radio-style list shown in an alert dialog. The
 * constructor reads the entries and entryValues attributes into a DialogListAdapter, which then
 * also holds the current value. setValue and the row-click handler update that value, and
 * onBindView shows the chosen entry's label as the summary. Clicking a row dismisses the dialog,
 * stores the row's key, and notifies the internal listener before the public change listener.
 */
package com.dorvaren.mapp.ui.base.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.STAlert;
import com.dorvaren.mapp.ui.base.STAlertDialog;

public final class DialogPreference extends Preference {
	private STAlertDialog alert;
	private final DialogListAdapter adapter;
	private STPreference.OnInternalChangeListerner internalListener;
	private OnPreferenceChangeListener onChangeListener;
	
	public DialogPreference(Context context) {
		this(context, null);
	}
	
	public DialogPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public DialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		adapter = new DialogListAdapter(context, DialogListAdapter.RADIO);
		
		// Entries and entryValues are read from the ChoicePreference styleable; a missing
		// attribute leaves a null array, which updateValueMap turns into an empty one.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChoicePreference, defStyle, 0);
		adapter.entries = a.getTextArray(R.styleable.ChoicePreference_entries);
        adapter.entryValues = a.getTextArray(R.styleable.ChoicePreference_entryValues);
        a.recycle();
        
        adapter.updateValueMap();
        adapter.updateValueMap();
	}

	/**
	 * Stores the listener in a field instead of calling the superclass, so only the dialog's row
	 * click reports changes through it.
	 */
	@Override
	public void setOnPreferenceChangeListener(
			OnPreferenceChangeListener l) {
		onChangeListener = l;
	}
	
	
	public String getValue() {
		return adapter.value;
	}

	/**
	 * A value with no matching entry is still stored, but it sets currentId to -1.
	 */
	public void setValue(String value) {
        adapter.value = value;
        DialogItem item = adapter.values.get(value);
        if( item == null ) {
            adapter.currentId = -1;
        } 
        else {
            adapter.currentId = item.id;
        }
	}

	@Override
	public void onBindView(View view) {
		// With no matching entry, the summary keeps whatever was set before.
		final DialogItem item = adapter.values.get(adapter.value);
		if (item != null) {
			setSummary(item.text);	
		}
		super.onBindView(view);
	}

	 protected void showDialog() {
		ListView v = (ListView) View.inflate(getContext(), R.layout.st_list, null);
		v.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (alert != null) {
					alert.dismiss();
				}

				setValue((String) adapter.entryValues[position]);
						
				 if (internalListener != null) {
					 internalListener.onChange(true);
				 }
				 
				 if (onChangeListener != null) {
					 onChangeListener.onPreferenceChange(DialogPreference.this, getValue());
				 }
				
			}
		});
		v.setAdapter(adapter);
		alert = STAlert.showAlert(getContext(), getTitle().toString(), v, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (alert != null) {
					alert.dismiss();
				}
			}
		});
	 }

	public void setOnInternalChangeListener(
			STPreference.OnInternalChangeListerner l) {
		internalListener = l;
	}

}
