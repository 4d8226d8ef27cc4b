/*
 * Static helpers that read the screen size from the context's display metrics and the network
 * state from the system services. The rate-based lengths scale that screen size. The IP helpers
 * either read the Wi-Fi connection or walk every network interface.
 */
package com.daltelix.fitness.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Screen size, sizes derived from it, and the network state.
 */
public class DeviceInfo {

	public static int scrrenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int scrrenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * A length that is rate times the screen height, e.g. 0.1 of 1920 px gives 192.
	 */
	public static int reqLenBaseHeight(Context context, float rate) {
		// The cast truncates toward zero, so 0.15 of 1366 px (204.9) gives 204.
		return (int) (scrrenHeight(context) * rate);
	}

	public static int reqLenBaseWidth(Context context, float rate) {
		return (int) (scrrenWidth(context) * rate);
	}

	/**
	 * Whether a network connection is up.
	 */
	public static boolean checkEnable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so that case counts as not
		// connected.
		return info != null && info.isConnected();
	}

	public static boolean checkWifiEnable(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}

	public static String getWifiIp(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();
		// The Wi-Fi address is an int whose lowest byte is the first octet, so each shift by 8 and
		// mask with 0xff takes the next octet; 0x0100A8C0 gives 192.168.0.1.
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/**
	 * The first IPv4 address that is not a loopback one, or null.
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A four-byte raw address is IPv4; sixteen-byte IPv6 addresses are skipped.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}
}
