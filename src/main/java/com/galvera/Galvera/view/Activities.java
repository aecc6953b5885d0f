/*
 * Small helpers built on CurrentActivity: they check whether the current activity is the Galvera
 * screen, list the activities that can handle an intent, and start intents from the current
 * activity, including an app's launch intent.
 */
package com.galvera.Galvera.view;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.galvera.Galvera.communication.CurrentActivity;

import java.util.List;

/**
 * Activities: the current one, those that take an intent, and starting them.
 */
public class Activities {
	public static boolean isGalveraShown() {
		return CurrentActivity.get() instanceof GalveraSocialActivity;
	}

	public static List<ResolveInfo> resolve(Intent intent) {
		return CurrentActivity.context().getPackageManager().queryIntentActivities(intent, 0);
	}

	/**
	 * Launches the app with the bundle.
	 */
	public static void launch(String bundle) {
		Intent launch = CurrentActivity.context().getPackageManager().getLaunchIntentForPackage(bundle);
		// getLaunchIntentForPackage returns null for a package that has no launcher activity, and
		// then nothing is started.
		if (launch != null) {
			start(launch);
		}
	}

	public static void start(Intent intent) {
		CurrentActivity.get().startActivity(intent);
	}
}
