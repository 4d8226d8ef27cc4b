// Stand-in for the Baidu location SDK's LocationClientOption: the settings a LocationClient uses
// (mode, coordinate type, interval between fixes, whether to look up the address).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	private LocationMode mLocationMode = LocationMode.Hight_Accuracy;
	private String mCoorType = "gcj02";
	private int mScanSpan = 0;
	private boolean mIsNeedAddress = false;

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setLocationMode(LocationMode mode) {
		mLocationMode = mode;
	}

	/**
	 * Interval between fixes in milliseconds. Under 1000 means a single fix per start.
	 */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}

	String getCoorType() {
		return mCoorType;
	}

	LocationMode getLocationMode() {
		return mLocationMode;
	}

	int getScanSpan() {
		return mScanSpan;
	}

	boolean isNeedAddress() {
		return mIsNeedAddress;
	}
}
