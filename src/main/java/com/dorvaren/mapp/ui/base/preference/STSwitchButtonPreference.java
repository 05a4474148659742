/*
 * Preference row whose widget area holds an STSwitchButton, with the on/off value kept in mChecked
 * and copied into the switch captured by the latest onCreateView. When the user toggles the
 * switch, its listener stores the new state and passes it to callChangeListener. onBindView pushes
 * mChecked back into the switch through setInitState. setChecked instead clicks the switch, so a
 * programmatic change travels the same listener path as a tap.
 */
package com.dorvaren.mapp.ui.base.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.STSwitchButton;

public class STSwitchButtonPreference extends Preference {

	private STSwitchButton switchButton;
	private boolean mChecked = false;
	/**
	 * When true, onBindView sets the enabled state of every view in the row to match isEnabled().
	 */
	private boolean mShouldDisableView = true;

	public STSwitchButtonPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWidgetLayoutResource(R.layout.st_preference_switchbutton);
	}

	public STSwitchButtonPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public STSwitchButtonPreference(Context context) {
		this(context, null);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		// Each created view's switch is captured, so bind and setChecked act on the row shown.
		View widget = view.findViewById(R.id.switchbutton);
		if (widget != null && widget instanceof STSwitchButton) {
			switchButton = (STSwitchButton) widget;
			switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mChecked = isChecked;
					callChangeListener(isChecked);
				}
			});
		}
		return view;
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		if (mShouldDisableView) {
			setEnabledStateOnViews(view, isEnabled());
		}
		if (switchButton != null) {
			switchButton.setInitState(mChecked);
		}
	}

	/**
	 * The field is set first, then the click flips the switch, whose listener stores the switch's
	 * new state and notifies the change listener. Without a view yet, only the field changes and
	 * no listener is called.
	 */
	public void setChecked(boolean checked) {
		if (mChecked != checked) {
			mChecked = checked;
			if (switchButton != null) {
				switchButton.performClick();
			}
		}
	}
	
	/**
	 * Sets the state without clicking the switch, so nothing is sent through the click path or to
	 * callChangeListener.
	 */
	public void setInitState(boolean checked){
		mChecked = checked;
		if(switchButton != null){
			switchButton.setInitState(mChecked);
		}
	}

	public boolean isChecked() {
		return mChecked;
	}

	/**
	 * Recursively enable/disable views in a preference
	 * 
	 * @param v
	 *            View to enable/disable
	 * @param enabled
	 *            True if enable views, false if disable
	 */
	private void setEnabledStateOnViews(View v, boolean enabled) {
		v.setEnabled(enabled);

		// Descends through every nested group, so the switch inside the widget area follows the
		// row's enabled state too.
		if (v instanceof ViewGroup) {
			final ViewGroup vg = (ViewGroup) v;
			for (int i = vg.getChildCount() - 1; i >= 0; i--) {
				setEnabledStateOnViews(vg.getChildAt(i), enabled);
			}
		}

	}
}
