/*
 * A preference row whose content area is replaced by a head-image layout with an image, a no-icon
 * tip and a clickable mask. onCreateView swaps in that layout and caches the three views.
 * onBindView looks them up again if they are still null, attaches the click listener to the mask,
 * hides the tip, shows the mask and applies a minimum row height if one was set. The listener and
 * height setters only store values used at the next bind.
 */
package com.dorvaren.mapp.ui.base.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvaren.mapp.R;

public final class HeadImgPreference extends Preference
{
	private ImageView icon;
	private View iconMask;
	private View.OnClickListener listener;
	private TextView noIconTipsTV;
	
	/**
	 * -1 means no minimum height is applied.
	 */
	private int height = -1;
	private boolean hasIcon = false;
	private String avatarForSet;

	public HeadImgPreference(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.st_preference);
		setWidgetLayoutResource(R.layout.st_preference_submenu);
	}

	public HeadImgPreference(Context context)
	{
		this(context, null);
	}

	public HeadImgPreference(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public void setImageViewOnClickListener(View.OnClickListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	protected View onCreateView(ViewGroup parent)
	{
		View view = super.onCreateView(parent);
		ViewGroup ll = (ViewGroup) view.findViewById(R.id.content);
		// Existing children of the content area are removed so that only the head-image layout
		// remains inside it.
		ll.removeAllViews();
		View.inflate(getContext(), R.layout.st_preference_headimg, ll);
		icon = (ImageView) view.findViewById(R.id.image_headimg);
		noIconTipsTV = (TextView) view.findViewById(R.id.no_header_icon_tip);
		iconMask = view.findViewById(R.id.mask_header_icon);

		return view;
	}
	
	public void setHeight(int height)
	{
		this.height = height;
	}

	/**
	 * Records whether an avatar string was given; the string is kept in avatarForSet only while
	 * the image view is not yet created, and bind clears it.
	 */
	public void setIconAvatar(String avatar)
	{
		avatarForSet = null;
		if (icon == null)
		{
			avatarForSet = avatar;
		}
		if (avatar == null)
		{
			hasIcon = false;
		}
		else
		{
			hasIcon = true;
		}
	}

	
	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		if (icon == null)
		{
			icon = (ImageView) view.findViewById(R.id.image_headimg);
		}
		if (noIconTipsTV == null)
		{
			noIconTipsTV = (TextView) view.findViewById(R.id.no_header_icon_tip);
		}
		if (iconMask == null)
		{
			iconMask = view.findViewById(R.id.mask_header_icon);
		}
		if (listener != null)
		{
			iconMask.setOnClickListener(listener);
		}
		
		if (avatarForSet != null)
		{
			avatarForSet = null;
		}
		noIconTipsTV.setVisibility(View.GONE);
		iconMask.setVisibility(View.VISIBLE);
		RelativeLayout contentLL = (RelativeLayout) view.findViewById(R.id.mm_preference_ll_id);
		if (height != -1)
		{
			contentLL.setMinimumHeight(height);
		}
	}

}
