/*
 * Lets the user edit their nickname. The title-bar save button checks the trimmed text, sends it
 * through SXinEngine on a new thread, and shows a non-cancelable progress dialog while a timer
 * waits for a reply. Either the timer's expiry or updateResult then dismisses that dialog and
 * shows an alert. The progressDialog field is shared by all three paths, and its dismiss listener
 * clears it and stops the timer, so dismissing from any path also disarms the timeout.
 */
package com.dorvaren.mapp.ui.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.message.SXinEngine;
import com.dorvaren.mapp.protocol.EditNickNameResp;
import com.dorvaren.mapp.sdk.platformtools.STHandlerThread;
import com.dorvaren.mapp.sdk.platformtools.STimerHandler;
import com.dorvaren.mapp.ui.base.DialogUtil;
import com.dorvaren.mapp.ui.base.STActivity;
import com.dorvaren.mapp.util.StringUtil;

public class SettingsEditNameUI extends STActivity {

    private EditText nameET;

    private ProgressDialog progressDialog;

    /**
     * The timer is built on the looper of the thread that creates the activity, so its expiry
     * callback can close the dialog and show an alert. When it expires, it dismisses the waiting
     * dialog if one is still showing, which also runs the dismiss listener set in the save
     * handler. It then shows the same failure message that a failed reply shows.
     */
    private STimerHandler timerHandler = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {
        @Override
        public boolean onTimerExpired() {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            new AlertDialog.Builder(SettingsEditNameUI.this)
                                   .setTitle("温馨提示")
                                   .setMessage("修改昵称失败，请稍后再试！")
                                   .setPositiveButton("确定", null)
                                   .show();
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
        setSTTitle(R.string.settings_edit_name);
        setTitleLeftBtn(R.drawable.title_btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                SettingsEditNameUI.this.finish();
            }
        });

        setTitleRightBtn(R.drawable.title_btn_save, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so a name made only of spaces is checked as an empty one.
                final String newName = nameET.getText().toString().trim();

                // A name is accepted when its StringUtil.getCharacterNum count is from 1 to 20. A
                // count of 0 or less goes to the invalid toast, and anything above 20 goes to the
                // too-long toast below.
                if (StringUtil.getCharacterNum(newName) > 0 && StringUtil.getCharacterNum(newName) <= 20) {
                    // The engine call runs off the UI thread. The reply is expected through
                    // updateResult, which posts its UI work back to the main thread.
                    new Thread() {
                        public void run() {
                            SXinEngine.getInstance().editNickName(newName);
                        };
                    }.start();
                    hideSoftKeyboard();

                    // 超时定时器
                    timerHandler.startTimer(15000, 0);

                    // 显示等待提示框
                    progressDialog = DialogUtil.creatDialog(SettingsEditNameUI.this,
                                                            "修改昵称",
                                                            "修改昵称中...");
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    // This listener is the one place that clears progressDialog and stops the
                    // timer. A later expiry or reply therefore finds the field null and skips the
                    // dismiss step.
                    progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            progressDialog = null;
                            timerHandler.stopTimer();
                        }
                    });
                }
                else if (StringUtil.getCharacterNum(newName) <= 0) {
                    Toast.makeText(SettingsEditNameUI.this, R.string.settings_edit_name_invalid, Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(SettingsEditNameUI.this, "昵称太长！昵称最长只能10个中文字符或者20个英文字符", Toast.LENGTH_LONG).show();
                }
            }
        });
        nameET = (EditText) findViewById(R.id.settings_edit_name_et);
        AccountInformation accountInformation = AccountInformation.getInstance();
        // The field is filled with the current nickname. If the view or the account lookup is
        // null, the field keeps whatever the layout gave it.
        if (nameET != null && accountInformation != null) {
            nameET.setText(accountInformation.getNickName());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_edit_name;
    }

    /**
     * Both branches move to the main thread, dismiss the waiting dialog (which stops the timeout
     * through its listener) and show an alert. Success uses a fixed title, while failure uses
     * resp.result as the title with the timeout's message. If the timeout has already closed the
     * dialog, the alert is still shown.
     */
    public void updateResult(final EditNickNameResp resp) {
        boolean result = resp.success;
        if (result) {
            STHandlerThread.postToMainThread(new Runnable() {
                @Override
                public void run() {

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    else {
                        System.out.println("progressDialog == null");
                    }

                    new AlertDialog.Builder(SettingsEditNameUI.this)
                                           .setTitle("温馨提示")
                                              .setMessage("修改成功！")
                                              .setPositiveButton("确定", null)
                                              .show();

                }
            });
        }
        else {
            STHandlerThread.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    new AlertDialog.Builder(SettingsEditNameUI.this)
                                           .setTitle(resp.result)
                                              .setMessage("修改昵称失败，请稍后再试！")
                                              .setPositiveButton("确定", null)
                                              .show();
                }
            });
        }
    }
}
