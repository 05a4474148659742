/*
 * A preference row that, at construction, sets the shared st_preference row layout and the
 * st_preference_audio_sign widget layout; the shorter constructors chain to the three-argument one
 * with null attributes and style 0.
 */
package com.dorvaren.mapp.ui.base.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.dorvaren.mapp.R;

public class AudioImgPreference extends Preference
{

	public AudioImgPreference(Context context)
	{
		this(context, null);
	}

	public AudioImgPreference(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public AudioImgPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.st_preference);
		setWidgetLayoutResource(R.layout.st_preference_audio_sign);
	}
	

}
