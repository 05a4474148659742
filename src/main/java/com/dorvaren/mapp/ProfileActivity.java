package com.dorvaren.mapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaren.mapp.ui.chatting.ChattingActivity;
import com.dorvaren.mapp.util.StringUtil;

/**
 * Shows the logged-in account and links to upload, chat, about and exit.
 */
public class ProfileActivity extends BaseActivity {
	private WebServiceHelper wsHelper;
	private View rootView;
	private TextView tvCurrentAccount;
	private TextView tvCurrentDisplayName;
	private TextView tvCurrentVehicleNumber;
	
	private View accountButton;
	
	private Button uploadButton;
	private Button navigateToChattingPageButton;
	private View exitButton;
	private View aboutButton;
	
	@Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        
        setContentView( R.layout.profile );
        
        initView();
	}
	
	@Override
    protected void onResume() {
		AccountInformation account = AccountInformation.getInstance();
		
		// All three account fields must be non-empty to stay on this screen. Otherwise login is
		// started and this activity finishes.
		if (account == null 
			|| StringUtil.isNullOrEmpty( account.userName )
			|| StringUtil.isNullOrEmpty( account.displayName )
			|| StringUtil.isNullOrEmpty( account.vehicleCode )) {
			Intent intent = new Intent();
			intent.setClass( this,
						com.dorvaren.mapp.AccountActivity.class );
			startActivityForResult( intent, 0 );
			finish();
		}else{
			tvCurrentAccount.setText(account.userName);
			tvCurrentDisplayName.setText(account.displayName);
			tvCurrentVehicleNumber.setText(account.vehicleCode);
		}
		
		// super.onResume() runs on both branches because Android requires it even after finish().
		super.onResume();
	}
	
	private ProgressDialog progressDialog = null;
	
	private void initView() {
		rootView = findViewById(R.id.profileRootView );
		tvCurrentAccount = (TextView)findViewById(R.id.tvAccountInfoPhoneNumber);
		tvCurrentDisplayName = (TextView)findViewById(R.id.tvAccountInfoName);
		tvCurrentVehicleNumber = (TextView)findViewById(R.id.tvAccountInfoVehicleCode);
		
		// The views are filled here as well as in onResume, which refills them each time the
		// activity returns to the foreground.
		AccountInformation account = AccountInformation.getInstance();
		
		if (account != null) {
			tvCurrentAccount.setText(account.userName);
			tvCurrentDisplayName.setText(account.displayName);
			tvCurrentVehicleNumber.setText(account.vehicleCode);
		}else{
			Toast.makeText(this.getApplicationContext(), "AccountInformation is null 2！",Toast.LENGTH_SHORT).show();
		}
		
		uploadButton = (Button)findViewById( R.id.btnUpload );
		uploadButton.setOnClickListener(
			new Button.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
			    	
					intent.setClass(
								ProfileActivity.this
								,ConfirmActivity.class);
					
					ProfileActivity.this.startActivityForResult(intent, 0);
					
					// The slide animation applies because it is set immediately after starting the
					// activity.
					ProfileActivity.this.overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_left );
				}
			}
		);
		
		navigateToChattingPageButton = (Button)findViewById( R.id.btnNavigateToChatting );
		navigateToChattingPageButton.setOnClickListener(
				new Button.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
				    	
						intent.setClass(
									ProfileActivity.this
									,ChattingActivity.class);
						
						ProfileActivity.this.startActivityForResult(intent, 0);
						
						ProfileActivity.this.overridePendingTransition( R.anim.slide_in_left, R.anim.slide_out_left );
					}
				}
			);
		
		accountButton = findViewById( R.id.btnAccount );
		accountButton.setOnClickListener( 
			new Button.OnClickListener() {
				// Intentionally empty: tapping the account row does nothing.
				public void onClick(View v) {
				}
			}
		);
		
		exitButton = findViewById( R.id.btnExit );
		exitButton.setOnClickListener( 
				new Button.OnClickListener() {
					public void onClick(View v) {
						
						ProfileActivity.this.close();
					}
				}
			);
		
		aboutButton = findViewById( R.id.btnAbout );
		aboutButton.setOnClickListener( 
				new Button.OnClickListener() {
					public void onClick(View v) {
						
						ProfileActivity.this.navigateToAboutPage();
					}
				}
			);
	}
	
	private Handler uiHandler;
	
	void initUiInvoker(){
		// The no-argument Handler binds to the looper of the thread calling initUiInvoker.
		uiHandler = new Handler() {
			@Override
            public void handleMessage(Message msg) {
				switch(msg.what){
				// what -1 closes the progress dialog. Clearing the field makes a repeated -1 a
				// no-op.
				case -1:
					if( progressDialog != null ) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					break;
				}
                super.handleMessage(msg);
            }
		};
	}
}
