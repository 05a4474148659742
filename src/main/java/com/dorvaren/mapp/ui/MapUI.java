/*
 * Shows a Baidu map tab that tracks the device's own position and, on request, the vehicle's and
 * friends' positions. setUpMap wires the buttons and starts a LocationClient whose listener moves
 * the location overlay and camera on each fix. The vehicle button opens a progress dialog, starts
 * a 15-second timeout and fetches on a new thread; positionChanged takes the reply, dismisses the
 * dialog and posts a single marker to the main thread. getFriendsLocation fills a tappable overlay
 * whose items match nickNameList by index, and creates the popup those taps use. Tab lifecycle
 * calls are forwarded to the map view and location client.
 */
package com.dorvaren.mapp.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.dorvaren.mapp.R;
import com.dorvaren.mapp.app.DorvarenApplicationContext;
import com.dorvaren.mapp.message.SXinEngine;
import com.dorvaren.mapp.protocol.FetchVehiclePositionResp;
import com.dorvaren.mapp.protocol.GetFriendsLocationResp;
import com.dorvaren.mapp.sdk.platformtools.STHandlerThread;
import com.dorvaren.mapp.sdk.platformtools.STimerHandler;
import com.dorvaren.mapp.ui.base.AbstractTabChildActivity;
import com.dorvaren.mapp.ui.base.DialogUtil;
import com.dorvaren.mapp.util.Baidu;
import com.nortevio.Utils.Base64;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapUI extends AbstractTabChildActivity {	
	
	/**
	 * Shared by the vehicle button, the timeout, positionChanged and getFriendsLocation; it is
	 * null whenever no progress dialog is showing, which the dismiss listener keeps true.
	 */
	private ProgressDialog progressDialog = null;

	private MapView mMapView = null;
	private MapController mMapController = null;
	/**
	 * Holds at most one vehicle marker, because addMarkersToMap clears it before adding and
	 * attaches it to the map only once.
	 */
	private ItemizedOverlay mOverlay;
	/**
	 * Created on the first non-empty friends reply and reused afterwards; its item at index i
	 * belongs to nickNameList entry i.
	 */
	private MyOverlay myOverlay;
	private Button myLocBtn;	//请求定位按钮
	private Button sunBoxBtn;
	private Button friendsBtn;
	public static final int SUNBOX_LOCATION = 1;			//获取车辆位置
	public static final int FRIENDS_LOCATION = 2;		//获取车友位置
	/**
	 * A single instance, created in setUpMap, that the location listener overwrites on each fix
	 * and hands back to myLocationOverlay.
	 */
	private LocationData locData = null;
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	private LocationOverlay myLocationOverlay = null;
	/**
	 * Null until a non-empty friends reply has been handled on the main thread; the map-tap
	 * handler checks for null before hiding it.
	 */
	private PopupOverlay pop = null;
	/**
	 * One Button reused as the view of every friend popup, with its text replaced on each tap.
	 */
	private Button button;
	/**
	 * Nicknames in the same order as myOverlay's items, so a tap index picks the matching name.
	 */
	private List<String> nickNameList;
	private GroundOverlay mGroundOverlay;
	
	/******************************************************************************************************
	 * @Description 获取车辆位置超时定时器
	 * 
	 ******************************************************************************************************/
	private STimerHandler fetchVehiclePositionTimer = new STimerHandler(Looper.myLooper(), new STimerHandler.CallBack() {	
		// Bound to the looper of the thread that constructs the activity. Dismissing the dialog
		// here also fires the dismiss listener set by the vehicle button, which stops this timer,
		// and then an alert reports the timeout.
		@Override
		public boolean onTimerExpired() {
			if(progressDialog != null){
				progressDialog.dismiss();
				progressDialog = null;
			}
			new AlertDialog.Builder(MapUI.this).setTitle("温馨提示").setMessage("获取数据超时，请稍后再试！").setPositiveButton("确定", null).show();
			return true;
		}
	}, true);
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_map_ui;
	}

	@Override
	protected void onTabCreate(Bundle savedInstanceState) {
		initView(savedInstanceState);
		setUpMap();
	}
	
	protected void initView(Bundle savedInstanceState) {
		setSTTitle(R.string.main_map);
	}	

	/**
	 * Order matters: the listener and options are set on mLocClient before start(), and locData
	 * exists before the location overlay receives it and before any fix can arrive.
	 */
	private void setUpMap() {
		mMapView = (MapView)findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		mMapController.enableClick(true);
		mMapController.setZoom(14);
		mMapView.setBuiltInZoomControls(true);
		myLocBtn = (Button)findViewById(R.id.my_location_btn);
		myLocBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocClick();
			}
		});
		
		sunBoxBtn = (Button)findViewById(R.id.sun_box_location_btn);
		sunBoxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog = DialogUtil.creatDialog(MapUI.this,"获取车辆位置", "正在获取车辆位置，请稍等。。。");
				progressDialog.show();
				progressDialog.setCancelable(false);
				// Ties the timer to the dialog: whichever path dismisses the dialog, reply or
				// timeout, also stops the timer and clears the field.
				progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {					
					@Override
					public void onDismiss(DialogInterface dialog) {
						progressDialog = null;
						fetchVehiclePositionTimer.stopTimer();
					}
				});
				// 15 * 1000 = 15000 ms until onTimerExpired fires, unless a dismissal stops it
				// first.
				fetchVehiclePositionTimer.startTimer(15 * 1000, 0);
				// The fetch runs on its own thread so the network call does not block the UI. It
				// starts after the dialog and timeout above, which its reply dismisses and stops.
				new Thread(){
					public void run() {
						SXinEngine.getInstance().fetchVehiclePosition();
					};
				}.start();	
			}
		});
		
		// Created once here as the popup view that MyOverlay.onTap fills for each friend.
		button = new Button(mMapView.getContext());
		mLocClient = new LocationClient(DorvarenApplicationContext.getContext());
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		// Fixes are requested in the bd09ll coordinate type and go to the map without further
		// conversion.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The default marker here is replaced per item in addMarkersToMap; this overlay joins the
		// map only when the first vehicle marker is added.
		mOverlay = new ItemizedOverlay<OverlayItem>(getResources().getDrawable(R.drawable.sunbox_location), mMapView);

		myLocationOverlay = new LocationOverlay(mMapView);
		myLocationOverlay.setData(locData);
		
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		mMapView.refresh();
	}
	
	/**
	 * Asks the running client for a fresh fix; the fix arrives through MyLocationListenner, and
	 * the returned code is only printed.
	 */
	public void requestLocClick(){
        int result = mLocClient.requestLocation();	
        System.out.println("result = " + result);
    }

	/**
	 * Takes already-converted coordinates; for example, longitude 116.404 and latitude 39.915
	 * become GeoPoint(39915000, 116404000), with latitude first, scaled by 1E6 and truncated to
	 * int.
	 */
	private void addMarkersToMap(double longitude, double latitude) {
		GeoPoint point = new GeoPoint((int)(latitude * 1E6),(int)(longitude * 1E6));
		OverlayItem item = new OverlayItem(point, "覆盖物3", "");
		item.setMarker(getResources().getDrawable(R.drawable.sunbox_location));
		item.setTitle("自己");
		// Clearing first keeps a single vehicle marker across repeated fetches.
		mOverlay.removeAll();
		mOverlay.addItem(item);
		if (!mMapView.getOverlays().contains(mOverlay)) {
			 mMapView.getOverlays().add(mOverlay);
		}
		mMapView.refresh();
	}
	
	/**
	 * My-location overlay whose dispatchTap returns true and does nothing else when the position
	 * marker is tapped.
	 */
	public class LocationOverlay extends MyLocationOverlay{

		public LocationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			return true;
		}
		
	}
	
	/**
	 * Receives fixes from mLocClient, registered in setUpMap; a null fix is ignored.
	 */
	public class MyLocationListenner implements BDLocationListener{

		@Override
		public void onReceiveLocation(BDLocation location) {
			if(location != null){
				locData.latitude = location.getLatitude();
				locData.longitude = location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				myLocationOverlay.setData(locData);
				mMapView.refresh();
				System.out.println("latitude = " + locData.latitude + " longitude = " + locData.longitude);
				// Uses the same 1E6 scaling as addMarkersToMap, then puts the overlay in FOLLOWING
				// mode after moving the camera.
				mMapController.animateTo(new GeoPoint((int)(locData.latitude * 1E6), (int)(locData.longitude * 1E6)));
				myLocationOverlay.setLocationMode(MyLocationOverlay.LocationMode.FOLLOWING);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	/**
	 * Map view rendering follows the tab's resume and pause.
	 */
	@Override
	protected void onTabResume() {
		mMapView.onResume();
	}

	@Override
	protected void onTabStart() {
		
	}

	@Override
	protected void onTabNewIntent(Intent intent) {

	}

	@Override
	protected void onTabPause() {
		mMapView.onPause();
	}

	/**
	 * The location client is stopped first, so its listener is not left refreshing a destroyed
	 * map.
	 */
	@Override
	protected void onTabDestroy() {
		if(mLocClient != null){
			mLocClient.stop();
		}
		mMapView.destroy();
	}

	@Override
	protected boolean isChildTab() {
		return false;
	}

	@Override
	protected void onTabStop() {

	}
	
	@Override
	public void turnToBg() {
	}

	@Override
	public void turnToFg() {

	}
	
	/**
	 * The map view saves its own state into the same bundle as the activity's.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Friend markers; a tap on item i shows nickNameList.get(i) in the shared button as a popup at
	 * that item's point, offset 32.
	 */
	public class MyOverlay extends ItemizedOverlay{
		
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);
			button.setBackgroundResource(R.drawable.popup);
			button.setText(nickNameList.get(index));

			pop.showPopup(button, item.getPoint(), 32);
			return true;
		}

		/**
		 * A tap elsewhere on the map hides any popup and detaches the button; returning false
		 * leaves the tap unconsumed.
		 */
		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			if (pop != null) {
				pop.hidePop();
				mMapView.removeView(button);
			}
			return false;
		}
	}
	
	/**
	 * Dismissing the dialog first also stops the timeout through its listener. On success, the
	 * reply's raw longitude and latitude go to Baidu.reqBaiduPos, whose JSON fields x and y are
	 * each Base64-decoded and parsed as doubles. This lookup and parsing run on the caller's
	 * thread, and only the marker and camera work is posted to the main thread. On failure,
	 * resp.result is shown in an alert and no marker changes. JSON and parse errors propagate to
	 * the caller.
	 */
	public void positionChanged(final FetchVehiclePositionResp resp)throws JSONException, Exception{
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		if(resp.success == true){
			String json = Baidu.reqBaiduPos(String.valueOf(resp.longitude), String.valueOf(resp.latitude));
			JSONObject jsonObject = new JSONObject(json);
			final double longitude = Double.parseDouble(Base64.decode(jsonObject.getString("x")));
			final double latitude = Double.parseDouble(Base64.decode(jsonObject.getString("y")));
			
			STHandlerThread.postToMainThread(new Runnable() {
				@Override
				public void run() {
					addMarkersToMap(longitude, latitude);
					System.out.println("longitude = " + longitude + "  latittude = " + latitude);
					mMapController.animateTo(new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6)));
				}
			});

		}else{
			STHandlerThread.postToMainThread(new Runnable() { public void run() {
			new AlertDialog.Builder(MapUI.this).setTitle("温馨提示").setMessage(resp.result).setPositiveButton("确定", null).show();
			}});
		}
	}
	
	/**
	 * Only the dismissal is posted at the start. The markers are built on the caller's thread:
	 * each of the resp.count entries goes through reqBaiduPos and Base64-decoded x and y, as in
	 * positionChanged. Its nickname is appended in the same step, which keeps nickNameList aligned
	 * with the overlay items.
	 */
	public void getFriendsLocation(final GetFriendsLocationResp resp)throws JSONException, Exception{
		STHandlerThread.postToMainThread(new Runnable() { public void run() {
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		}});
		// A count of 0 takes the else branch: existing friend markers are removed, nickNameList is
		// left as is, and an alert is shown after a refresh.
		if(resp.count != 0){	
			// The first reply creates the overlay and list and adds the overlay to the map once;
			// later replies clear both, so indices restart at 0.
			if (myOverlay == null) {
				myOverlay = new MyOverlay(getResources().getDrawable(R.drawable.friend_location), mMapView);
				nickNameList = new ArrayList<String>();
				mMapView.getOverlays().add(myOverlay);
			} else {
				myOverlay.removeAll();
				nickNameList.clear();
			}
			System.out.println("resp.count = " + resp.count);
			for (int i = 0; i < resp.count; i++) {
				String json = Baidu.reqBaiduPos(String.valueOf(resp.locationList[i].longitude), String.valueOf(resp.locationList[i].latitude));
				System.out.println(resp.locationList[i].longitude + " " + resp.locationList[i].latitude + " " + resp.locationList[i].nickName);
				JSONObject jsonObject = new JSONObject(json);
				double longitude = Double.parseDouble(Base64.decode(jsonObject.getString("x")));
				double latitude = Double.parseDouble(Base64.decode(jsonObject.getString("y")));
				System.out.println("longitude = " + longitude + "latitude = " + latitude);
				GeoPoint pt = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
				OverlayItem item = new OverlayItem(pt, "覆盖物1", "");
				item.setMarker(getResources().getDrawable(R.drawable.friend_location));
				myOverlay.addItem(item);
				nickNameList.add(resp.locationList[i].nickName);
			}
			
			STHandlerThread.postToMainThread(new Runnable() {
				@Override
				public void run() {
					mMapView.refresh();
					PopupClickListener popListener = new PopupClickListener(){
						@Override
						public void onClickedPopup(int index) {
							System.out.println("index = " + index);
							pop.hidePop();
							mMapView.refresh();
						}
					};
					// A new PopupOverlay replaces pop on every non-empty reply; its click listener
					// only hides it and refreshes the map.
					pop = new PopupOverlay(mMapView,popListener);
				}
			});
		}else{
			if (myOverlay != null) {
				myOverlay.removeAll();
			}
			STHandlerThread.postToMainThread(new Runnable() { public void run() {
			mMapView.refresh();
			new AlertDialog.Builder(MapUI.this).setTitle("温馨提示").setMessage("当前群里没有车友！").setPositiveButton("确定", null).show();
			}});
		}
	}

}
