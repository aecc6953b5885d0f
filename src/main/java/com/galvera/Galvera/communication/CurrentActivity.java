/*
 * Tracks the foreground activity and its application for the library. set must run before context
 * is used, and after that every resumed activity replaces the current one.
 */
package com.galvera.Galvera.communication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The current activity: the one made current last, or resumed last.
 */
public class CurrentActivity {
	private static Activity current;
	private static Application application;

	public static void set(Activity activity) {
		current = activity;
		// Callbacks are registered only when the application changes, so repeated calls to set add
		// no duplicate listeners.
		if (application != activity.getApplication()) {
			application = activity.getApplication();
			application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityResumed(Activity resumed) {
					current = resumed;
				}

				@Override
				public void onActivityCreated(Activity created, Bundle savedInstanceState) {
				}

				@Override
				public void onActivityStarted(Activity started) {
				}

				@Override
				public void onActivityPaused(Activity paused) {
				}

				@Override
				public void onActivityStopped(Activity stopped) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}

				@Override
				public void onActivityDestroyed(Activity destroyed) {
				}
			});
		}
	}

	public static Activity get() {
		return current;
	}

	public static Context context() {
		// Null until set has run, so every preference and file lookup depends on set having been
		// called.
		return application;
	}
}
