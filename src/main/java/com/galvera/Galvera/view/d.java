package com.galvera.Galvera.view;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galvera.Galvera.communication.CurrentActivity;

import java.util.List;

/**
 * Activities: the current one, those that take an intent, and starting them.
 */
public class d {
	public static boolean a() {
		return CurrentActivity.get() instanceof GalveraSocialActivity;
	}

	public static List<ResolveInfo> b(Intent intent) {
		return CurrentActivity.context().getPackageManager().queryIntentActivities(intent, 0);
	}

	/**
	 * Launches the app with the bundle.
	 */
	public static void a(String bundle) {
		Intent launch = CurrentActivity.context().getPackageManager().getLaunchIntentForPackage(bundle);
		if (launch != null) {
			a(launch);
		}
	}

	public static void a(Intent intent) {
		CurrentActivity.get().startActivity(intent);
	}
}
