/*
 * Shows the QR code settings screen from its layout. The title bar has a back button that hides
 * the soft keyboard and closes the activity.
 */
package com.dorvaren.mapp.ui.settings;

import android.os.Bundle;
import android.view.View;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.STActivity;

public class SettingsQRCodeUI extends STActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView runs after super.onCreate, so the base activity's setup is done before the
        // title calls.
        initView();
        
    }
    
    @Override
    protected void initView() {
        setSTTitle(R.string.settings_qrcode);
        setTitleLeftBtn(R.drawable.title_btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                SettingsQRCodeUI.this.finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_qrcode;
    }

}
