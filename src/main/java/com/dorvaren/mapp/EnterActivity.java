/*
 * Entry screen whose only button opens AccountActivity and then finishes itself, so pressing Back
 * in AccountActivity does not return here.
 */
package com.dorvaren.mapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class EnterActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter);
		Button loginBtn = (Button) findViewById(R.id.enter_btn_login);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(EnterActivity.this, AccountActivity.class);
				EnterActivity.this.startActivity(intent);
				EnterActivity.this.finish();
			}
		});
	}

}
