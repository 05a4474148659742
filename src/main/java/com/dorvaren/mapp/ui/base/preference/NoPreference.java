/*
 * A preference row using the shared st_preference layout with widget layout resource 0, so no
 * widget layout is given; the shorter constructors chain down with null attributes and style 0.
 */
package com.dorvaren.mapp.ui.base.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvaren.mapp.R;

public class NoPreference extends Preference
{

	public NoPreference(Context context)
	{
		this(context, null);
	}
	
	public NoPreference(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public NoPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.st_preference);
		setWidgetLayoutResource(0);
	}
	

}
