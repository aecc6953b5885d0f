package com.galvera.Galvera.communication;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * The current activity: the one made current last, or resumed last.
 */
public class c_2 {
	private static Activity b;
	private static Application c;

	public static void a(Activity activity) {
		b = activity;
		if (c != activity.getApplication()) {
			c = activity.getApplication();
			c.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityResumed(Activity resumed) {
					b = resumed;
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

	public static Activity b() {
		return b;
	}

	public static Context a() {
		return c;
	}
}
