// Stand-in for the Baidu location SDK's BDLocationListener: the callback a LocationClient
// calls, on the main thread, with each new location fix.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
