/*
 * Offers four backup frequencies as a single-choice list and hands the chosen label back to the
 * caller. initView marks the row whose label equals the incoming "rate" extra. clickHandler moves
 * that mark to whichever row is tapped. On back, currentRate goes out under "rate" with result
 * code 0 before the activity finishes.
 */
package com.dorvaren.mapp.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.STActivity;

public class SettingsBackupRateUI extends STActivity{
	
	/**
	 * layout, imgView and rateString are parallel arrays of length 4, so index i in each must
	 * describe the same choice.
	 */
	private LinearLayout[] layout = new LinearLayout[4];
	private ImageView[] imgView = new ImageView[4];
	private String[] rateString = new String[]{"每天","每三天","每周","每月"};
	private String currentRate = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	public void initView() {
		setSTTitle(R.string.settings_contact_backup_rate);
		setTitleLeftBtn(R.drawable.title_btn_back, new OnClickListener() {
			public void onClick(View v) {
				SettingsBackupRateUI.this.hideSoftKeyboard();
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("rate", currentRate);
				intent.putExtras(bundle);
				setResult(0, intent);
				finish();
			}
		});
		
		layout[0] = (LinearLayout)findViewById(R.id.contact_backup_button_one_day);
		layout[1] = (LinearLayout)findViewById(R.id.contact_backup_button_three_day);
		layout[2] = (LinearLayout)findViewById(R.id.contact_backup_button_one_week);
		layout[3] = (LinearLayout)findViewById(R.id.contact_backup_button_one_month);
		imgView[0] = (ImageView)findViewById(R.id.one_day_radio_button);
		imgView[1] = (ImageView)findViewById(R.id.three_day_radio_button);
		imgView[2] = (ImageView)findViewById(R.id.one_week_radio_button);
		imgView[3] = (ImageView)findViewById(R.id.one_month_radio_button);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// When no "rate" extra arrives, the first label is taken as the current value, while the
		// images keep whatever the layout defines.
		if(bundle != null && bundle.getString("rate") != null){
			for(int i=0;i<=3;i++){
				// A label equal to none of the four leaves all images unselected and currentRate
				// null, and null is then what back returns.
				if(bundle.getString("rate").equals(rateString[i])){
					imgView[i].setImageResource(R.drawable.contact_backup_image_select);
					currentRate = rateString[i];
				}else{
					imgView[i].setImageResource(R.drawable.contact_backup_image_nor);
				}
			}
		}else{
			currentRate = rateString[0];
		}
	}
	
	protected int getLayoutId() {
		return R.layout.activity_settings_contact_backup_rate;
	}

	/**
	 * Compares v by reference against the stored rows, so a view that is none of them unselects
	 * all four images and leaves currentRate unchanged.
	 */
	public void clickHandler(View v) {
		LinearLayout layout = (LinearLayout)v;
		for(int i=0;i<=3;i++){
			if(layout == this.layout[i]){
				imgView[i].setImageResource(R.drawable.contact_backup_image_select);
				currentRate = rateString[i];
			}else{
				imgView[i].setImageResource(R.drawable.contact_backup_image_nor);
			}
		}
	}
}
