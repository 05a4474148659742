package com.dorvaren.mapp.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * On/off switch. A click toggles it and reports the new state to the checked-change listener;
 * setInitState sets the state without reporting it.
 */
public class STSwitchButton extends CheckBox {
	private OnCheckedChangeListener listener;

	public STSwitchButton(Context context) {
		super(context);
	}

	public STSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.listener = listener;
		super.setOnCheckedChangeListener(listener);
	}

	public void setInitState(boolean checked) {
		super.setOnCheckedChangeListener(null);
		setChecked(checked);
		super.setOnCheckedChangeListener(listener);
	}
}
