/*
 * Lets the user edit a personal signature: the current text arrives in the launching intent's
 * "textSign" extra and is shown in an EditText. The right title button sends the edited text back
 * to the caller and closes the page. The back button hides the keyboard and closes without setting
 * a result.
 */
package com.dorvaren.mapp.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.STActivity;

/**
 * 个性签名编辑页面
 */
public class SettingsTextSignUI extends STActivity {

	private EditText textSign;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initView();
	}
	
	@Override
	protected void initView()
	{
		setSTTitle(R.string.settings_text_sign);
		setTitleLeftBtn(R.drawable.title_btn_back, new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		
		setTitleRightBtn(R.drawable.title_text_sign_complete_icon, new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The launching intent is reused as the result, so its original extras go back to
				// the caller, with "textSign" replaced by the edited text.
				Intent it = getIntent();
                Bundle data = new Bundle();
                data.putString("textSign", textSign.getText().toString());

                it.putExtras(data);
                // The caller receives result code 0 and must read the "textSign" extra from the
                // returned intent.
                setResult(0, it);
                finish();
			}
		});
		
		textSign = (EditText) findViewById(R.id.settings_edit_text_sign);
		Intent it = getIntent();
		Bundle extra  = it.getExtras();
		// When no "textSign" value is supplied, the default placeholder sentence is shown instead.
		if (extra.getString("textSign") != null) {
			textSign.setText(extra.getString("textSign"));
		}
		else {
			textSign.setText("美好的事情即将发生...");
		}
		// Puts the cursor after the last character so that typing appends to the existing text.
		textSign.setSelection(textSign.getText().length());
		
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_settings_text_sign;
	}
}
