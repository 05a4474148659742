/*
 * Lets the user change their password. editPassword checks the three fields, disables the screen,
 * sends MD5 hashes of the current and new passwords through SXinEngine, and starts a timeout
 * timer. The outcome arrives through passwordChanged, which reaches this activity only while it is
 * resumed, because onResume registers it as the engine's observer and onPause clears it. Either
 * the timer or a failure reply re-enables the screen; on success the new hash is stored and the
 * activity closes.
 */
package com.dorvaren.mapp.ui.settings;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.AlgorithmHelper;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.message.SXinEngine;
import com.dorvaren.mapp.sdk.platformtools.STHandlerThread;
import com.dorvaren.mapp.sdk.platformtools.STimerHandler;
import com.dorvaren.mapp.ui.base.STActivity;

public class SettingsEditPasswordUI extends STActivity implements SXinEngine.IEditPasswordObsever {

    EditText         currPwdET, newPwdET, newPwd2ET;
    
    /**
     * When the timer expires, it shows the timeout toast and re-enables the screen so the user can
     * try again.
     */
    private STimerHandler editPasswordTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {
        @Override
        public boolean onTimerExpired() {
            Toast.makeText(SettingsEditPasswordUI.this, R.string.settings_edit_pwd_timeout, Toast.LENGTH_LONG).show();
            setScreenEnable(true);
            return false;
        }
    }, false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        setSTTitle(R.string.title_activity_edit_password);
        setTitleLeftBtn(R.drawable.title_btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                SettingsEditPasswordUI.this.finish();
            }
        });
        setTitleRightBtn(R.drawable.title_btn_save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editPassword();
            }
        });

        currPwdET = (EditText) findViewById(R.id.settings_curr_pwd_et);
        newPwdET = (EditText) findViewById(R.id.settings_new_pwd_et);
        newPwd2ET = (EditText) findViewById(R.id.settings_new_pwd_agn_et);
    }

    @Override
    protected void onResume() {
        // Because the observer is cleared in onPause, a reply that arrives while the activity is
        // paused is not delivered here.
        SXinEngine.getInstance().setEditPasswordObsever(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        SXinEngine.getInstance().setEditPasswordObsever(null);
        super.onPause();
    }

    private void editPassword() {
        String currPassword = currPwdET.getText().toString().trim();
        String newPassword = newPwdET.getText().toString().trim();
        String newPassword2 = newPwd2ET.getText().toString().trim();

        // All three values are trimmed. The request goes out only when the current and new
        // passwords are non-empty and the confirmation matches exactly; every other case gets the
        // same invalid toast.
        if (currPassword.length() > 0 && newPassword.length() > 0 && newPassword.equals(newPassword2)) {
            hideSoftKeyboard();
            setScreenEnable(false);
            // Only MD5 hashes of the two passwords are passed to the engine, never the typed text.
            SXinEngine.getInstance().editPassword(AlgorithmHelper.md5(currPassword), AlgorithmHelper.md5(newPassword));

            // 开启定时器
            editPasswordTimer.startTimer(20000, 0);
        }
        else {
            Toast.makeText(this, R.string.settings_edit_pwd_invalid, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_edit_password;
    }

    @Override
    public void passwordChanged(final boolean success, final String result) {
        // The toasts and the re-enabling are posted to the main thread because the callback may
        // come from another thread. On success the screen stays disabled, since the activity
        // finishes below.
        STHandlerThread.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    Toast.makeText(SettingsEditPasswordUI.this, R.string.settings_edit_pwd_success, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(SettingsEditPasswordUI.this, getResources().getString(R.string.settings_edit_pwd_failed, result), Toast.LENGTH_LONG).show();
                    setScreenEnable(true);
                }

            }
        });

        // The timer is stopped for both outcomes, so an expiry after the reply does not show the
        // timeout toast.
        editPasswordTimer.stopTimer();

        if (success) {
            // The reconnect login and the remembered password use the new one from now on.
            AccountInformation.getInstance().password = AlgorithmHelper.md5(newPwdET.getText().toString().trim());
            AccountInformation.getInstance().save();
            finish();
        }

    }
}
