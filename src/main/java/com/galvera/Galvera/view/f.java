package com.galvera.Galvera.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.communication.k;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Opens screens for a result and hands each result to its waiting k.
 */
public class f {
	public enum c {
		NEW_ACTIVITY, OLD_OR_NEW_ACTIVITY, CURRENT_ACTIVITY
	}

	private static final HashMap<Integer, k> d = new HashMap<Integer, k>();
	private static int e = 1;

	/**
	 * Starts the intent for a result from the current activity.
	 */
	public static void a(Intent intent, k callback) {
		int requestCode = e++;
		d.put(requestCode, callback);
		CurrentActivity.get().startActivityForResult(intent, requestCode);
	}

	public static void a(int requestCode, int resultCode, Intent data) {
		k callback = d.remove(requestCode);
		if (callback != null) {
			Bundle extras = data == null ? null : data.getExtras();
			callback.a(resultCode, data, extras == null ? new Bundle() : extras);
		}
	}

	/**
	 * Loads the intent's url in the current Galvera screen when the mode allows, else starts a new one.
	 */
	private static void g(Intent intent, c mode, k callback) {
		Activity current = CurrentActivity.get();
		if (mode != c.NEW_ACTIVITY && current instanceof GalveraSocialActivity) {
			((GalveraSocialActivity) current).webAppView.load(intent.getStringExtra("url"));
		} else {
			a(intent, callback);
		}
	}

	private static Intent h(String url) {
		return new Intent(CurrentActivity.context(), GalveraSocialActivity.class).putExtra("url", url);
	}

	public static void b(String path, c mode, k callback) {
		g(h(com.galvera.Galvera.e.Settings.get("kGalveraBaseWebUrlKey") + path), mode, callback);
	}

	public static void a(String url, int id, String closeLabel, c mode, boolean showToolbar, boolean modal, String endPrefix, k callback) {
		g(h(url).putExtra("close_label", closeLabel).putExtra("show_toolbar", showToolbar).putExtra("modal", modal)
				.putExtra("end_prefix", endPrefix), mode, callback);
	}

	public static void a(String url, c mode, boolean showToolbar, boolean modal, k callback) {
		a(url, -1, null, mode, showToolbar, modal, com.galvera.Galvera.e.Settings.get("kGalveraBaseWebUrlKey"), callback);
	}

	public static void a(String sessionId, c mode, k callback) {
		b(com.galvera.Galvera.e.Settings.get("kGalveraEditorPathKey") + sessionId, mode, callback);
	}

	public static void a(JSONObject video, c mode, k callback) {
		g(h(video.optString("url")).putExtra("data", video.toString()), mode, callback);
	}

	/**
	 * Opens the editor for the index-th session, if there is one.
	 */
	public static void a(c mode, k callback, int index) {
		ArrayList<com.galvera.Galvera.c.a.c> sessions = com.galvera.Galvera.c.a.Sessions.all();
		if (index < sessions.size()) {
			a(sessions.get(index).b_3, mode, callback);
		}
	}
}
