package com.daltelix.fitness.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.daltelix.fitness.R;
import com.daltelix.fitness.model.LocationApplication;

/**
 *
 * 这个类定位所在的城市
 */
public class LocationActivity extends BaseActivity {
	//Location
	//声明LocationClient类
	private LocationClient mLocationClient;
	private TextView mLocatedCity;
	private BDLocationListener mListener;

	//test
	private String mCoorType="gcj02";
	private LocationClientOption.LocationMode mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;

	private void InitLocation(){
		mLocationClient.registerLocationListener(mListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				//Receive Location
				mLocatedCity.setText(location.getCity());
			}

		});

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		// The client is owned by the application object. This screen adds a listener to it (removed
		// in onDestroy), starts it here and in onRestart, and stops it in onStop.
		mLocationClient = ((LocationApplication)getApplication()).mLocationClient;
		mLocatedCity = (TextView)findViewById(R.id.located_city);
		InitLocation();
		mLocationClient.start();
		if(mTitleBar != null){
			mTitleBar.setTitle("选择城市");
			mTitleBar.setBackAction(TitleBar.BACK_FINISH);
			mTitleBar.showBackButton(R.drawable.title_back_arrow,"");
		}
	}
	@Override
	protected void onStop(){
		// Stopping here ends location updates once the screen is no longer visible; onRestart
		// starts them again on return.
		mLocationClient.stop();
		super.onStop();
	}
	@Override
	protected void onRestart(){
		super.onRestart();
		mLocationClient.start();
	}
	@Override
	protected void onDestroy(){
		mLocationClient.unRegisterLocationListener(mListener);
		super.onDestroy();
	}
}
