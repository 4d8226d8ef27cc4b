/*
 * Declares a service with no binding support: onBind returns null.
 */
package com.daltelix.fitness.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class LocationService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
