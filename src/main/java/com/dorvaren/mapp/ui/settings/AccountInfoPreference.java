/*
 * A settings row that replaces its standard content area with a personal-info layout and fills it
 * from values stored by the setters. The setters only store strings, and onBindView reads them
 * when the row's view is bound. The name line shows the nickname, or the user name when no
 * nickname is set, but only once a user name exists. The account line is shown only when an
 * account name is set.
 */
package com.dorvaren.mapp.ui.settings;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.preference.Preference;

public final class AccountInfoPreference extends Preference {

	private String userName;
	private String accountName;
	private String nickName;

	public AccountInfoPreference(Context context) {
		this(context, null);
	}

	public AccountInfoPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Every constructor ends here, so every instance uses the shared preference row layout with
	 * the submenu widget on its right.
	 */
	public AccountInfoPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setLayoutResource(R.layout.st_preference);
		setWidgetLayoutResource(R.layout.st_preference_submenu);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// The base view must contain R.id.content as a ViewGroup. Its children are dropped and the
		// personal-info layout is inflated into it, so the views looked up in onBindView come from
		// that layout.
		View view = super.onCreateView(parent);
		ViewGroup ll = (ViewGroup) view.findViewById(R.id.content);
		ll.removeAllViews();
		View.inflate(getContext(), R.layout.more_tab_personal_info, ll);
		return view;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setNickName(SpannableString nickName) {
		
	}
	
	public void setNickName(String nickName) {
		
		this.nickName = nickName;
		
		System.out.println("setNickName = " + this.nickName);
		
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ImageView avatarIV = (ImageView) view.findViewById(R.id.avatar_iv);
		if (this.userName != null) {
		}

		final TextView nickNameTV = (TextView) view
				.findViewById(R.id.nick_name_tv);
		// For example, with userName "amy" and no nickname the text is "amy", and a later nickname
		// "Amy B" replaces it. With userName null the text is left as it was.
		if (this.userName != null && nickNameTV != null) {
			
			System.out.println("this.userName != null && nickNameTV != null nickName");
			nickNameTV.setText(nickName == null ? this.userName : nickName);
			
		} 

		TextView userNameTV = (TextView) view.findViewById(R.id.user_name_tv);
		if (this.accountName != null && userNameTV != null) {
			// The account name fills the placeholder of the app_account string, and the line is
			// made visible again in case an earlier bind hid it.
			userNameTV.setText(view.getResources().getString(
					R.string.app_account, this.accountName));
			userNameTV.setVisibility(View.VISIBLE);
		} else if (userNameTV != null) {
			userNameTV.setVisibility(View.GONE);
		}
	}
}
