/*
 * Shows the personal-info preference screen and routes taps by preference key. Some keys open
 * other settings activities, the nickname key opens the name editor with custom animations, and
 * the sex and avatar keys open dialogs on this screen. Each onResume refreshes the nickname and
 * username summaries from AccountInformation, so values changed while another screen was in front
 * appear on return. The text signature goes out as an intent extra and comes back through
 * onActivityResult, which writes it into the same preference's summary.
 */
package com.dorvaren.mapp.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import com.dorvaren.mapp.AccountInformation;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.BaseDialog;
import com.dorvaren.mapp.ui.base.preference.IPreferenceScreen;
import com.dorvaren.mapp.ui.base.preference.Preference;
import com.dorvaren.mapp.ui.base.preference.STPreference;
import com.dorvaren.mapp.util.TextUtil;

public class SettingsPersonalInfoUI extends STPreference {
    /**
     * Set in initView from getPreferenceScreen. The update methods, the result handler and the sex
     * dialog use it to find preferences by key.
     */
    private IPreferenceScreen screen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        // The refresh runs before super.onResume and relies on screen having been set by initView
        // in onCreate. The sex dialog also calls onResume directly to repeat this refresh.
        updateNickName();
        updateUsername();
        super.onResume();
    }

    @Override
    public int getResourceId() {
        return R.layout.activity_settings_personal_info;
    }

    @Override
    public boolean onPreferenceTreeClick(IPreferenceScreen screen, Preference pref) {
        // The method returns true for each handled key and false for any unrecognised key.
        boolean result = true;
        String key = pref.getKey();
        if (key.equals("settings_change_avatar")) {
            showHeadImgSelectView();
        }
        else if (key.equals("settings_name")) {
            result = setName();
        }
        else if (key.equals("settings_account_info")) {
            startActivity(new Intent(this, SettingsAccountsUI.class));
        }
        else if (key.equals("settings_audio_sign")) {
            startActivity(new Intent(this, SettingsAudioSignUI.class));
        }
        else if (key.equals("settings_text_sign")) {
            // Here screen is the method parameter, which shadows the field of the same name.
            Preference textSignPref = screen.findPreference("settings_text_sign");
            Intent textSignIntent = new Intent(this, SettingsTextSignUI.class);
            Bundle bundleExtra = new Bundle();
            // The current summary is passed as the textSign extra, or null when there is none. The
            // activity is started with request code 0, which matches the check in
            // onActivityResult.
            if (textSignPref.getSummary() == null) {
                bundleExtra.putString("textSign", null);
            }
            else {
                bundleExtra.putString("textSign", textSignPref.getSummary().toString());
            }
            textSignIntent.putExtras(bundleExtra);

            startActivityForResult(textSignIntent, 0);
        }
        else if (key.endsWith("settings_sex")) {
            showSexSelectView();
        }
        else if (key.equals("settings_qrcode")) {
            startActivity(new Intent(this, SettingsQRCodeUI.class));
        }
        else {
            result = false;
        }

        return result;
    }

    @Override
    public void initView() {
        setSTTitle(R.string.settings_personal_info);
        setTitleLeftBtn(R.drawable.title_btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                SettingsPersonalInfoUI.this.finish();
            }
        });

        screen = getPreferenceScreen();
    }

    private void updateUsername() {
        AccountInformation accountInfo = AccountInformation.getInstance();

        if (accountInfo != null) {
            String userName = accountInfo.userName;
            // A null or empty username leaves the summary unchanged.
            if (userName != null && userName.length() > 0) {
                Preference accountPref = screen.findPreference("settings_account_info");
                accountPref.setSummary(userName);
            }
        }
    }

    private void updateNickName() {
        AccountInformation accountInfo = AccountInformation.getInstance();

        if (accountInfo != null) {
            String nickname = accountInfo.getNickName();
            if (!TextUtil.isNullOrEmpty(nickname)) {
                Preference nickPref = screen.findPreference("settings_name");
                nickPref.setSummary(nickname);
            }
        }
    }

    private boolean setName() {
        Intent intent = new Intent();
        intent.setClass(SettingsPersonalInfoUI.this, SettingsEditNameUI.class);
        // The extras pass animation resource ids under the STActivity keys. Separately,
        // overridePendingTransition sets this opening transition: the editor slides in upward
        // while this screen fades out.
        intent.putExtra("STActivity.OverrideEnterAnimation", R.anim.fade_in);
        intent.putExtra("STActivity.OverrideExitAnimation", R.anim.slide_out_down);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_up, R.anim.fade_out);

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultstate, Intent data) {
        // The summary is updated only for request code 0 with result code 0 and non-null data. The
        // textSign value inside may itself be null, and it is passed to setSummary as it is.
        if (requestCode == 0 && resultstate == 0 && data != null) {
            String textSign = data.getExtras().getString("textSign");
            Preference textSignPref = screen.findPreference("settings_text_sign");
            textSignPref.setSummary(textSign);
        }

    }

    public void showSexSelectView() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.alert_dialog_sex_select, null);
        final Dialog sexSelectShow = new BaseDialog(SettingsPersonalInfoUI.this, R.style.SexSelectDialog, layout);
        Window sexSelectWindow = sexSelectShow.getWindow();
        sexSelectWindow.setGravity(Gravity.CENTER);
        sexSelectWindow.setWindowAnimations(R.style.HeadImgDialog);
        sexSelectShow.show();

        Button sexSelectBtn = (Button) layout.findViewById(R.id.sex_select_btn);
        final RadioButton maleBtn = (RadioButton) layout.findViewById(R.id.male_radio_button);
        final RadioButton girlBtn = (RadioButton) layout.findViewById(R.id.female_radio_button);
        final Preference sexPref = screen.findPreference("settings_sex");
        // Female is preselected only when a summary exists and differs from the male label. No
        // summary, or the male label, preselects male.
        if (sexPref.getSummary() != null && !"男".contentEquals(sexPref.getSummary())) {
            girlBtn.setChecked(true);
        }
        else {
            maleBtn.setChecked(true);
        }

        sexSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sex;
                // Any state other than male being checked writes the female label.
                if (maleBtn.isChecked()) {
                    sex = "男";
                }
                else {
                    sex = "女";
                }

                sexPref.setSummary(sex);
                // Calling onResume directly repeats the nickname and username refresh, and also
                // calls the superclass resume.
                onResume();

                sexSelectShow.dismiss();
            }
        });
    }

    public void showHeadImgSelectView() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.alert_dialog_head_img_select, null);
        Button cameraBtn = (Button) layout.findViewById(R.id.head_img_camera_btn);
        Button pathBtn = (Button) layout.findViewById(R.id.local_path_btn);
        Button cancelBtn = (Button) layout.findViewById(R.id.head_img_cancel_btn);
        final Dialog headImgDialog = new BaseDialog(SettingsPersonalInfoUI.this, R.style.HeadImgSelectDialog, layout);
        Window detailWindow = headImgDialog.getWindow();
        detailWindow.setGravity(Gravity.BOTTOM);
        detailWindow.setWindowAnimations(R.style.HeadImgDialog);
        headImgDialog.show();

        // Each of the three buttons only dismisses the dialog.
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headImgDialog.dismiss();
            }
        });
        pathBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headImgDialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headImgDialog.dismiss();
            }
        });
    }
}
