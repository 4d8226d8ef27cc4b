/*
 * Application subclass that owns a Baidu LocationClient, set up in onCreate for high-accuracy
 * gcj02 fixes with addresses. It registers itself as a listener, so each fix overwrites the stored
 * address, city, district and coordinates. Other code reads these through the getters and starts
 * or stops requests with StartLocationService and stopLocationService. Until the first fix arrives
 * the strings stay null. More listeners can be added to or removed from the same client.
 */
package com.daltelix.fitness.model;

import android.app.Application;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationApplication extends Application implements
		BDLocationListener {
	private LocationClientOption.LocationMode mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String mCoorType = "gcj02";
	public LocationClient mLocationClient;

	public TextView mLocationResult;// 显示定位的结果

	public TextView trigger;
	public TextView exit;
	public TextView logMsg;
	
	
	/**********
	 * 定位相关
	 ******************/
	private Double la = 0.0; // 0 until the first fix, as elsewhere in the app
	private Double lo = 0.0;

	/**** 围栏相关 **************/
	public Vibrator mVibrator;
	public GeofenceClient mGeofenceClient;

	// 地址信息
	private String city;
	private String county;
	private String mStrAddr;
	
	
	public String getAddr(){
		return mStrAddr;
	}
	
	public String getCity() {
		return city;
	}

	public LocationClient getClient() {
		return mLocationClient;
	}




	public String getCounty() {
		return county;
	}

	public double getla() {
		return la;
	}

	public double getlo() {
		return lo;
	}



	/**
	 * 定位初始化
	 */
	private void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(mLocationMode);// 设置定位模式
		option.setCoorType(mCoorType);// 设置返回的坐标类型
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Writes only when a result TextView has been attached; any exception from the view is printed
	 * and swallowed.
	 */
	public void logMsg(String str) {
		try {
			if (mLocationResult != null)
				mLocationResult.setText(str);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		/***
		 * 初始化定位sdk，建议在Application中创建
		 */
		super.onCreate();
		// The client must exist before InitLocation, which sets its options. Creating it in
		// Application.onCreate means it exists before any activity runs.
		mLocationClient = new LocationClient(this);
		// 注册定位监听接口
		mLocationClient.registerLocationListener(this);
		mGeofenceClient = new GeofenceClient(this);
		/***** 围栏功能声明 ***************/
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				getApplicationContext().VIBRATOR_SERVICE);

		// 初始的一些基本参数设置
		InitLocation();
	}
	
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		mStrAddr=location.getAddrStr();
		city=location.getCity();
		county=location.getDistrict();
		// Stored into the boxed Double fields; getla and getlo unbox them.
		la=location.getLatitude();
		lo=location.getLongitude();
		
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		stopLocationService();
	}

	/**
	 * Adds to the shared client's listeners; this Application stays registered as well.
	 */
	public void registerLocationListener(BDLocationListener listener) {
		mLocationClient.registerLocationListener(listener);
	}

	/**
	 * 开启定位
	 */
	public void StartLocationService() {
		mLocationClient.start();

	}

	/**
	 * 停止定位服务
	 */
	public void stopLocationService() {
		// Both start and stop act on the one client, so stopping ends updates for every registered
		// listener.
		mLocationClient.stop();
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mLocationClient.unRegisterLocationListener(listener);
	}



}
