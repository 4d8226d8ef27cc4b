// Stand-in for the Baidu location SDK's LocationClient: while started, it posts location fixes
// to its listeners on the main thread, the first at once and then one every scan span. The
// position is read at each fix from system properties (fitness.location.latitude, .longitude,
// .city, .district, .addr), with a default in Shenzhen; an empty city means the address lookup failed.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String TAG = "LocationClient";

	private static final String PROP_LATITUDE = "fitness.location.latitude";
	private static final String PROP_LONGITUDE = "fitness.location.longitude";
	private static final String PROP_CITY = "fitness.location.city";
	private static final String PROP_DISTRICT = "fitness.location.district";
	private static final String PROP_ADDR = "fitness.location.addr";

	private static final double DEFAULT_LATITUDE = 22.5405;
	private static final double DEFAULT_LONGITUDE = 113.9345;
	private static final String DEFAULT_CITY = "深圳市";
	private static final String DEFAULT_DISTRICT = "南山区";
	private static final String DEFAULT_ADDR = "广东省深圳市南山区科技园";

	/** Spans under this give one fix per start. */
	private static final int MIN_SCAN_SPAN = 1000;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();

	private boolean mStarted;
	/** Counts the starts, so a task left over from an earlier start never runs on. */
	private int mGeneration;
	private FixTask mFixTask;

	public LocationClient(Context context) {
		mContext = context;
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener))
			mListeners.add(listener);
	}

	public synchronized void setLocOption(LocationClientOption option) {
		if (option != null)
			mOption = option;
	}

	/**
	 * Posts the first fix at once, then one every scan span until stop. Does nothing while
	 * already started.
	 */
	public synchronized void start() {
		if (mStarted)
			return;
		mStarted = true;
		mGeneration++;
		mFixTask = new FixTask(mGeneration);
		mHandler.post(mFixTask);
	}

	public synchronized void stop() {
		mStarted = false;
		if (mFixTask != null) {
			mHandler.removeCallbacks(mFixTask);
			mFixTask = null;
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	private synchronized boolean isCurrent(int generation) {
		return mStarted && generation == mGeneration;
	}

	/**
	 * Builds a fix from the settings, or returns null when the client was stopped (or restarted)
	 * since the task was posted.
	 */
	private synchronized BDLocation buildFix(int generation) {
		if (!isCurrent(generation))
			return null;
		double latitude = readDouble(PROP_LATITUDE, DEFAULT_LATITUDE);
		double longitude = readDouble(PROP_LONGITUDE, DEFAULT_LONGITUDE);
		String city = null;
		String district = null;
		String addr = null;
		if (mOption.isNeedAddress()) {
			city = System.getProperty(PROP_CITY, DEFAULT_CITY);
			if (city == null || city.length() == 0) {
				// Address lookup failed: neither city nor address is known.
				city = null;
			} else {
				district = System.getProperty(PROP_DISTRICT, DEFAULT_DISTRICT);
				addr = System.getProperty(PROP_ADDR, DEFAULT_ADDR);
				if (addr != null && addr.length() == 0)
					addr = null;
			}
		}
		return new BDLocation(latitude, longitude, city, district, addr);
	}

	private synchronized List<BDLocationListener> snapshotListeners() {
		return new ArrayList<BDLocationListener>(mListeners);
	}

	/**
	 * Posts the next fix after the scan span, if the same start is still running and the span
	 * asks for repeated fixes.
	 */
	private synchronized void scheduleNext(FixTask task) {
		if (!isCurrent(task.mStartNumber) || mFixTask != task)
			return;
		int span = mOption.getScanSpan();
		if (span >= MIN_SCAN_SPAN)
			mHandler.postDelayed(task, span);
	}

	private static double readDouble(String key, double defaultValue) {
		String value = System.getProperty(key);
		if (value == null || value.trim().length() == 0)
			return defaultValue;
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			Log.w(TAG, "Bad value for " + key + ": " + value);
			return defaultValue;
		}
	}

	private class FixTask implements Runnable {

		private final int mStartNumber;

		FixTask(int startNumber) {
			mStartNumber = startNumber;
		}

		@Override
		public void run() {
			BDLocation location = buildFix(mStartNumber);
			if (location == null)
				return;
			// A copy, because listeners may unregister themselves (or stop the client) in the
			// callback; every listener of the copy still gets this fix.
			for (BDLocationListener listener : snapshotListeners()) {
				listener.onReceiveLocation(location);
			}
			scheduleNext(this);
		}
	}
}
