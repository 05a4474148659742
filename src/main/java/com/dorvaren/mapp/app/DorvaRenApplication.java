/*
 * Application entry point. On startup it publishes itself to the static context holder and
 * initializes the log system. It then builds a "ui" profile through the factory and runs its
 * onCreate if one is returned. Finally it records the singleton and initializes the Baidu map
 * manager with a listener that shows toasts on network errors and tracks whether the key check
 * passed.
 */
package com.dorvaren.mapp.app;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.dorvaren.mapp.loader.ProfileFactoryImpl;

public class DorvaRenApplication extends Application {
	
	private static DorvaRenApplication mInstance = null;	
	//百度MapAPI的管理类
	public BMapManager mBMapManager = null;
	public boolean m_bKeyRight = true;	// 授权Key正确，验证通过
	private Profile profile = null;

	
	@Override
	public void onCreate() {
		super.onCreate();
		DorvarenApplicationContext.setContext(this);
		knight.project.log.LogSystem.getInstance().init(this);

		profile = new ProfileFactoryImpl().createInstance(this, "ui");
		if (profile != null) {
			profile.onCreate();
		}
		
		// mInstance must be set before initEngineManager, because the failure toast and the
		// listener callbacks read getInstance(); set any later, they would get null.
		mInstance = this;
		initEngineManager(this);
	}

	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}
		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(DorvaRenApplication.getInstance().getApplicationContext(),
				"地图初始化错误!", Toast.LENGTH_LONG).show();
		}
		
	}
	
	public static DorvaRenApplication getInstance() {
		return mInstance;
	}

	//常用事件监听，用来处理通常的网络错误，授权验证错误等
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// 2: network connection error, 3: network data error
			if (iError == 2) {
				Toast.makeText(DorvaRenApplication.getInstance().getApplicationContext(), 
					"您的网络出错啦！",
					Toast.LENGTH_LONG).show();
			}else if(iError == 3){
				Toast.makeText(DorvaRenApplication.getInstance().getApplicationContext(), 
						"输入正确的检索条件！",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Any nonzero code clears m_bKeyRight and only 0 sets it back, so the flag follows the
			// latest permission callback.
			if (iError !=  0) {
				//授权Key错误：
				DorvaRenApplication.getInstance().m_bKeyRight = false;
			}else{
				DorvaRenApplication.getInstance().m_bKeyRight = true;
			}
		}

	}
}
