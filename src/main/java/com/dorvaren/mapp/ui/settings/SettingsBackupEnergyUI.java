/*
 * Lets the user pick one of three battery-level conditions for backup and returns the chosen label
 * to the caller. initView reads the caller's "energy" extra to mark the matching row. clickHandler
 * moves the mark as rows are tapped. The back button returns the current label under "energy" with
 * result code 2. currentEnergy is the one piece of state these steps share.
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

public class SettingsBackupEnergyUI extends STActivity{
	
	/**
	 * Index i of layout, imgView and energyString refers to the same option, so all three arrays
	 * must keep the same order and a length of 3.
	 */
	private LinearLayout[] layout = new LinearLayout[3];
	private ImageView[] imgView = new ImageView[3];
	private String[] energyString = new String[]{"低于%20停止备份","低于%50停止备份","只在充电时备份"};
	private String currentEnergy = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	public void initView() {
		setSTTitle(R.string.settings_contact_backup_electric_quantity);
		setTitleLeftBtn(R.drawable.title_btn_back, new OnClickListener() {
			public void onClick(View v) {
				SettingsBackupEnergyUI.this.hideSoftKeyboard();
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putString("energy", currentEnergy);
				intent.putExtras(bundle);
				setResult(2, intent);
				finish();
			}
		});
		
		layout[0] = (LinearLayout)findViewById(R.id.contact_backup_energy_one);
		layout[1] = (LinearLayout)findViewById(R.id.contact_backup_energy_two);
		layout[2] = (LinearLayout)findViewById(R.id.contact_backup_energy_three);
		imgView[0] = (ImageView)findViewById(R.id.contact_backup_energy_image_one);
		imgView[1] = (ImageView)findViewById(R.id.contact_backup_energy_image_two);
		imgView[2] = (ImageView)findViewById(R.id.contact_backup_energy_image_three);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// With no extra, the first label becomes the value returned on back, but no image is
		// switched to the selected state here.
		if(bundle != null && bundle.getString("energy") != null){
			for(int i=0;i<=2;i++){
				// An incoming label that matches none of the three leaves every image unselected
				// and currentEnergy null.
				if(bundle.getString("energy").equals(energyString[i])){
					imgView[i].setImageResource(R.drawable.contact_backup_image_select);
					currentEnergy = energyString[i];
				}else{
					imgView[i].setImageResource(R.drawable.contact_backup_image_nor);
				}
			}
		}else{
			currentEnergy = energyString[0];
		}
	}
	
	protected int getLayoutId() {
		return R.layout.activity_settings_contact_backup_energy;
	}

	/**
	 * Matching is by object identity: v must be one of the three stored LinearLayouts, or every
	 * option shows unselected while currentEnergy keeps its old value.
	 */
	public void clickHandler(View v) {
		LinearLayout layout = (LinearLayout)v;
		for(int i=0;i<=2;i++){
			if(layout == this.layout[i]){
				imgView[i].setImageResource(R.drawable.contact_backup_image_select);
				currentEnergy = energyString[i];
			}else{
				imgView[i].setImageResource(R.drawable.contact_backup_image_nor);
			}
		}
	}
}
