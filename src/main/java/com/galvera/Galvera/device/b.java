/*
 * Writes log lines under the tag Galvera: a at error level, b at warning level and c at info
 * level.
 */
package com.galvera.Galvera.device;

import android.util.Log;

/**
 * Log lines: errors, warnings and infos.
 */
public class b {
	public static void a(String message) {
		Log.e("Galvera", message);
	}

	public static void b(String message) {
		Log.w("Galvera", message);
	}

	public static void c(String message) {
		Log.i("Galvera", message);
	}
}
