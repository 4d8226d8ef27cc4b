// Stand-in for the Baidu location SDK's GeofenceClient: the geofence service handle. The app
// only creates it and never sets a fence, so it just keeps its context.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	private final Context mContext;

	public GeofenceClient(Context context) {
		mContext = context;
	}
}
