/*
 * Base activity giving subclasses shared navigation, logout and volume queries. Login state from
 * the AccountInformation singleton decides between the profile and account screens, and onStart
 * ends the screen when nobody is logged in and the global config enables single sign-on. The audio
 * manager is fetched in onCreate, so the volume getters work only after that.
 */
package com.dorvaren.mapp;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

public class BaseActivity extends Activity {

    private AudioManager audioMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    /**
     * Logged-in users go to ProfileActivity, others to AccountActivity; the slide animation is
     * applied right after starting so it covers this transition.
     */
    protected void navigateToAccountPage() {
        AccountInformation accountInfo = AccountInformation.getInstance();
        if (accountInfo.isLogin) {
            Intent intent = new Intent();
            intent.setClass(BaseActivity.this, ProfileActivity.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            Intent intent = new Intent();
            intent.setClass(BaseActivity.this, AccountActivity.class);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
    }

    protected void navigateToAboutPage() {
        Intent intent = new Intent();
        intent.setClass(BaseActivity.this, AboutActivity.class);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
    
    /**
     * Marks the session logged out before returning to AccountActivity; finish then removes this
     * screen too.
     */
    protected void close(){
    	AccountInformation accountInfo = AccountInformation.getInstance();
    	if(accountInfo != null)
    	  accountInfo.isLogin = false;

    	Intent intent = new Intent();
        intent.setClass(BaseActivity.this, AccountActivity.class);
        // 清除登录界面之上的Activity
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }

	public int getStreamVolume(int streamType) {
		return audioMgr.getStreamVolume(streamType);
	}

	public int getStreamMaxVolume(int streamType) {
		return audioMgr.getStreamMaxVolume(streamType);
	}

	/**
	 * Runs each time the screen becomes visible, so after close clears isLogin, screens reached
	 * again under single sign-on end themselves.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		//未登录且为单点登录时，结束当前界面
		AccountInformation accountInfo = AccountInformation.getInstance();
		if((accountInfo == null || !accountInfo.isLogin) && GlobalConfig.getGlobalConfig().isSSOLogin)
			finish();
	}
    
}
