/*
 * A preference holding a free-text string that is edited in an alert dialog with a single-line
 * text field and OK and Cancel buttons. showDialog fills the field with the current value. On OK
 * it dismisses the dialog, stores the text, then calls the internal listener and afterwards the
 * public change listener with the new value. Cancel only dismisses, so the value stays unchanged.
 */
package com.dorvaren.mapp.ui.base.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorvaren.mapp.sdk.platformtools.ResourceHelper;
import com.dorvaren.mapp.ui.base.STAlert;
import com.dorvaren.mapp.ui.base.STAlertDialog;

public class EditPreference extends Preference {

	private STAlertDialog alert;
	private STPreference.OnInternalChangeListerner internalListener;
	private OnPreferenceChangeListener onChangeListener;
	private String value;
	
	public EditPreference(Context context) {
		this(context, null);
	}
	
	public EditPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public EditPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Kept in a field rather than passed on, so it is called only from the dialog's OK handler.
	 */
	@Override
	public void setOnPreferenceChangeListener(
			OnPreferenceChangeListener l) {
		onChangeListener = l;
	}
	
	public void showDialog() {
		final EditText v = new EditText(getContext());
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		v.setSingleLine(true);
		v.setText(getValue());
		
		// The returned dialog is kept so both button handlers can dismiss it.
		alert = STAlert.showAlert(
				getContext(), 
				getTitle().toString(), 
				v, 
				ResourceHelper.getString(getContext(), android.R.string.ok), 
				ResourceHelper.getString(getContext(), android.R.string.cancel), 
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (alert != null) {
					alert.dismiss();
				}

				// The text is stored before either listener runs, so both see the new value.
				setValue(v.getText().toString());
				
				if (internalListener != null) {
					internalListener.onChange(true);
				}
				
				if (onChangeListener != null) {
					onChangeListener.onPreferenceChange(EditPreference.this, value);
				}
			}
		}, new DialogInterface.OnClickListener() {
			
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


	public void setValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
