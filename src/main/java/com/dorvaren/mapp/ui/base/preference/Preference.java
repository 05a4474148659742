package com.dorvaren.mapp.ui.base.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvaren.mapp.R;

/**
 * One row of an STPreference screen. Key, title, summary, layout, widget layout and enabled state
 * come from the R.styleable.Preference attributes of the preference XML. The row is the layout
 * (st_preference by default) with the widget layout inside its android.R.id.widget_frame, and
 * shows the title and summary in android.R.id.title and android.R.id.summary.
 */
public class Preference {

	/**
	 * Told of a new value before it is kept.
	 */
	public interface OnPreferenceChangeListener {
		boolean onPreferenceChange(Preference preference, Object newValue);
	}

	private final Context mContext;
	private String mKey;
	private CharSequence mTitle;
	private CharSequence mSummary;
	private int mLayoutResId = R.layout.st_preference;
	private int mWidgetLayoutResId = 0;
	private boolean mEnabled = true;
	private OnPreferenceChangeListener mOnChangeListener;

	public Preference(Context context) {
		this(context, null);
	}

	public Preference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Preference(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Preference, defStyle, 0);
		mKey = a.getString(R.styleable.Preference_key);
		mTitle = a.getText(R.styleable.Preference_title);
		mSummary = a.getText(R.styleable.Preference_summary);
		mLayoutResId = a.getResourceId(R.styleable.Preference_layout, mLayoutResId);
		mWidgetLayoutResId = a.getResourceId(R.styleable.Preference_widgetLayout, mWidgetLayoutResId);
		mEnabled = a.getBoolean(R.styleable.Preference_enabled, true);
		a.recycle();
	}

	public Context getContext() {
		return mContext;
	}

	public String getKey() {
		return mKey;
	}

	public CharSequence getTitle() {
		return mTitle;
	}

	public CharSequence getSummary() {
		return mSummary;
	}

	/**
	 * Shown when the screen redraws its rows.
	 */
	public void setSummary(CharSequence summary) {
		mSummary = summary;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setLayoutResource(int layoutResId) {
		mLayoutResId = layoutResId;
	}

	/**
	 * 0 means no widget.
	 */
	public void setWidgetLayoutResource(int widgetLayoutResId) {
		mWidgetLayoutResId = widgetLayoutResId;
	}

	public void setOnPreferenceChangeListener(OnPreferenceChangeListener l) {
		mOnChangeListener = l;
	}

	/**
	 * Returns the listener's answer, or true when there is no listener.
	 */
	protected boolean callChangeListener(Object newValue) {
		return mOnChangeListener == null ? true : mOnChangeListener.onPreferenceChange(this, newValue);
	}

	/**
	 * Makes the row when convertView is null, then binds it.
	 */
	public View getView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = onCreateView(parent);
		}
		onBindView(convertView);
		return convertView;
	}

	protected View onCreateView(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(mLayoutResId, parent, false);
		ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
		if (widgetFrame != null) {
			if (mWidgetLayoutResId != 0) {
				inflater.inflate(mWidgetLayoutResId, widgetFrame);
			} else {
				widgetFrame.setVisibility(View.GONE);
			}
		}
		return view;
	}

	/**
	 * Shows the title and the summary; an empty summary is hidden. A row whose layout lacks these
	 * views is left as it is.
	 */
	protected void onBindView(View view) {
		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		if (titleView != null) {
			titleView.setText(mTitle);
		}
		TextView summaryView = (TextView) view.findViewById(android.R.id.summary);
		if (summaryView != null) {
			if (TextUtils.isEmpty(mSummary)) {
				summaryView.setVisibility(View.GONE);
			} else {
				summaryView.setText(mSummary);
				summaryView.setVisibility(View.VISIBLE);
			}
		}
	}
}
