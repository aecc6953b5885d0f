/*
 * Answers two questions about the device through the context that CurrentActivity returns: which
 * kind of network is active, and whether a package is installed.
 */
package com.galvera.Galvera.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvera.Galvera.communication.CurrentActivity;

/**
 * Network and installed apps of the device.
 */
public class GalveraDevice {
	/**
	 * "wifi", "mobile" or "none" from the active network.
	 */
	public static String networkType() {
		NetworkInfo info = ((ConnectivityManager) CurrentActivity.context().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A null result means there is no active network. A network that exists but is not
		// connected also counts as none.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Every connected type other than Wi-Fi, such as ethernet, is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static boolean isWifi() {
		return "wifi".equals(networkType());
	}

	/**
	 * Whether the app with the bundle is installed.
	 */
	public static boolean isInstalled(String bundle) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed, and
			// the catch turns that into false.
			CurrentActivity.context().getPackageManager().getPackageInfo(bundle, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
