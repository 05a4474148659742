/*
 * Holds one choice's label and view id, and copies both onto a RadioButton in applyTo.
 */
package com.dorvaren.mapp.ui.base.preference;

import android.widget.RadioButton;

class DialogItem {
	CharSequence text;
	int id;
	
	public DialogItem(CharSequence value, CharSequence text, int id) {
		this.text = text;
		this.id = id;
	}
	
	public void applyTo(RadioButton btn) {
		btn.setText(text);
		btn.setId(id);
	}
}
