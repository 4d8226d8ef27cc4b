// Stand-in for the Baidu location SDK's BDLocation: one location fix, with its coordinates and,
// when the address lookup succeeded, its city, district and full address (otherwise all are null).
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final String mCity;
	private final String mAddrStr;
	private final String mDistrict;

	public BDLocation(double latitude, double longitude, String city, String district, String addrStr) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mAddrStr = addrStr;
		mDistrict = district;
	}

	public String getAddrStr() {
		return mAddrStr;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	@Override
	public String toString() {
		return "BDLocation[" + mLatitude + "," + mLongitude + " " + mCity + " " + mAddrStr + "]";
	}
}
