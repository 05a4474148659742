/*
 * Edits a backup time window as two preferences, a start and an end time, each shown as an "HH:mm"
 * summary. initView splits the incoming "time" extra on "-" to fill both summaries. Tapping either
 * preference opens a 24-hour TimePicker dialog that writes the picked time back into that
 * preference's summary. On back, the two summaries are joined as "start-end" and returned under
 * "time" with result code 1, or as null if either end is unset.
 */
package com.dorvaren.mapp.ui.settings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TimePicker;

import com.dorvaren.mapp.R;
import com.dorvaren.mapp.ui.base.BaseDialog;
import com.dorvaren.mapp.ui.base.preference.IPreferenceScreen;
import com.dorvaren.mapp.ui.base.preference.Preference;
import com.dorvaren.mapp.ui.base.preference.STPreference;

public class SettingsBackupTimeUI extends STPreference{
	
	/**
	 * Assigned in initView and read by the back button, so the back handler relies on initView
	 * having run first.
	 */
	private IPreferenceScreen screen;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	public void initView() {
		setSTTitle(R.string.settings_contact_backup_time);
		setTitleLeftBtn(R.drawable.title_btn_back, new OnClickListener() {
			public void onClick(View v) {
				SettingsBackupTimeUI.this.hideSoftKeyboard();
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				Preference startPref = screen.findPreference("settings_contact_backup_time_start");
				Preference endPref = screen.findPreference("settings_contact_backup_time_end");
				// Both ends must be set to return a window; for example start "08:00" and end
				// "22:30" give "08:00-22:30".
				if(startPref.getSummary()!=null&&endPref.getSummary()!=null){
					bundle.putString("time", startPref.getSummary()+"-"+endPref.getSummary());
				}else{
					bundle.putString("time", null);
				}
				intent.putExtras(bundle);
				setResult(1, intent);
				finish();
			}
		});
		
		screen = getPreferenceScreen();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The extra is expected as "HH:mm-HH:mm"; a value without "-" yields no times[1], and
		// setting the end summary then throws.
		String time = bundle.getString("time");
		if(time != null ){
			String[] times = time.split("-");
			Preference startPref = screen.findPreference("settings_contact_backup_time_start");
			startPref.setSummary(times[0]);
			
			Preference endPref = screen.findPreference("settings_contact_backup_time_end");
			endPref.setSummary(times[1]);
		}
	}
	
	public int getResourceId() {
		return R.layout.activity_settings_contact_backup_time;
	}

	/**
	 * Every preference on this screen opens the picker, whatever its key, and the method returns
	 * false for each click.
	 */
	public boolean onPreferenceTreeClick(IPreferenceScreen screen, Preference preference) {
		showTimerPickerDialog(preference);
		return false;
	}
	
	public void showTimerPickerDialog(final Preference preference) {
		View timerPickerView = getLayoutInflater().inflate(R.layout.alert_dialog_time_picker, null);//时间alertView
		final Dialog timePickerDialog = new BaseDialog(this, R.style.SexSelectDialog, timerPickerView);
		timePickerDialog.show();
		
		final TimePicker timePicker = (TimePicker)timerPickerView.findViewById(R.id.contact_backup_time_picker);
		timePicker.setIs24HourView(true);
		// The summary is parsed as "HH:mm" into hour and minute; without a summary the picker
		// keeps its own starting time.
		if(preference.getSummary()!=null){
			String[] currentTime = preference.getSummary().toString().split(":");
			
			timePicker.setCurrentHour(Integer.parseInt(currentTime[0]));
			timePicker.setCurrentMinute(Integer.parseInt(currentTime[1]));
		}
		
		Button confirmBtn = (Button)timerPickerView.findViewById(R.id.contact_backup_time_confirm);
		Button cancelBtn = (Button)timerPickerView.findViewById(R.id.contact_backup_time_cancel);
		
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int currentHour = timePicker.getCurrentHour();
				int currentMinute = timePicker.getCurrentMinute();
				
				//重新设置选中的时间
				timePicker.setCurrentHour(currentHour); 
				timePicker.setCurrentMinute(currentMinute);
				String time = "";
				// Pads single digits so both fields always have two digits: hour 7 and minute 5
				// give "07:05", the same format the dialog parses back when it next opens.
				if(currentHour<10){
					time = time + "0" + currentHour + ":";
				}else{
					time = time+currentHour+":";
				}
				if(currentMinute<10){
					time = time + "0" + currentMinute;
				}else{
					time = time+currentMinute;
				}
				preference.setSummary(time);
				onResume();
				timePickerDialog.dismiss();	
			}
		});
		
		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				timePickerDialog.dismiss();
			}
		});
	}
}
