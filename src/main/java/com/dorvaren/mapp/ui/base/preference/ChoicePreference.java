/*
 * A Preference subclass that adds no behaviour of its own; its two-argument constructor supplies
 * android.R.attr.preferenceStyle as the default style, while the one-argument constructor calls
 * the superclass directly.
 */
package com.dorvaren.mapp.ui.base.preference;

import android.content.Context;
import android.util.AttributeSet;

public class ChoicePreference extends Preference
{

	public ChoicePreference(Context context)
	{
		super(context);
	}

	public ChoicePreference(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.preferenceStyle);
	}

	public ChoicePreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

}
