/*
 * Opens screens and other intents for a result and routes each result back to the ResultListener
 * that asked for it. startForResult takes a fresh request code and stores the listener under it;
 * an activity's onActivityResult passes the code to onResult, which removes that listener and
 * calls it once. The open helpers build a GalveraSocialActivity intent from the settings and the
 * extras, and Mode decides whether a Galvera screen that is already shown gets reused. All state
 * is static and shared by every activity.
 */
package com.galvera.Galvera.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.communication.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Opens screens for a result and hands each result to its waiting ResultListener.
 */
public class Screens {
	public enum Mode {
		NEW_ACTIVITY, OLD_OR_NEW_ACTIVITY, CURRENT_ACTIVITY
	}

	/**
	 * Pending listeners keyed by request code. An entry stays here until its result arrives.
	 */
	private static final HashMap<Integer, ResultListener> callbacks = new HashMap<Integer, ResultListener>();
	/**
	 * Starts at 1 and only ever grows, so no two requests in flight share a code.
	 */
	private static int nextRequestCode = 1;

	/**
	 * Starts the intent for a result from the current activity.
	 */
	public static void startForResult(Intent intent, ResultListener callback) {
		int requestCode = nextRequestCode++;
		callbacks.put(requestCode, callback);
		CurrentActivity.get().startActivityForResult(intent, requestCode);
	}

	public static void onResult(int requestCode, int resultCode, Intent data) {
		// remove makes each listener fire at most once, and an unknown or repeated code is
		// ignored. A null intent or missing extras become an empty Bundle, so listeners never
		// receive null extras.
		ResultListener callback = callbacks.remove(requestCode);
		if (callback != null) {
			Bundle extras = data == null ? null : data.getExtras();
			callback.onResult(resultCode, data, extras == null ? new Bundle() : extras);
		}
	}

	/**
	 * Loads the intent's url in the current Galvera screen when the mode allows, else starts a new one.
	 */
	private static void open(Intent intent, Mode mode, ResultListener callback) {
		Activity current = CurrentActivity.get();
		// OLD_OR_NEW_ACTIVITY and CURRENT_ACTIVITY behave the same here and reuse a shown Galvera
		// screen. Only the url extra is used in that case, so the other extras and the callback
		// are dropped and no result ever follows.
		if (mode != Mode.NEW_ACTIVITY && current instanceof GalveraSocialActivity) {
			((GalveraSocialActivity) current).webAppView.load(intent.getStringExtra("url"));
		} else {
			startForResult(intent, callback);
		}
	}

	private static Intent intent(String url) {
		return new Intent(CurrentActivity.context(), GalveraSocialActivity.class).putExtra("url", url);
	}

	public static void openPath(String path, Mode mode, ResultListener callback) {
		open(intent(com.galvera.Galvera.e.Settings.get("kGalveraBaseWebUrlKey") + path), mode, callback);
	}

	public static void openBrowser(String url, int id, String closeLabel, Mode mode, boolean showToolbar, boolean modal, String endPrefix, ResultListener callback) {
		open(intent(url).putExtra("close_label", closeLabel).putExtra("show_toolbar", showToolbar).putExtra("modal", modal)
				.putExtra("end_prefix", endPrefix), mode, callback);
	}

	public static void openSocialLogin(String url, Mode mode, boolean showToolbar, boolean modal, ResultListener callback) {
		// The end prefix is the base URL itself, so the login screen closes with 50006 as soon as
		// it navigates to any page of the web app.
		openBrowser(url, -1, null, mode, showToolbar, modal, com.galvera.Galvera.e.Settings.get("kGalveraBaseWebUrlKey"), callback);
	}

	public static void openEditor(String sessionId, Mode mode, ResultListener callback) {
		// The session id is appended directly after the editor path setting, with no separator
		// added.
		openPath(com.galvera.Galvera.e.Settings.get("kGalveraEditorPathKey") + sessionId, mode, callback);
	}

	public static void openVideo(JSONObject video, Mode mode, ResultListener callback) {
		// The whole video JSON travels as the data extra, and close copies it back into the
		// result.
		open(intent(video.optString("url")).putExtra("data", video.toString()), mode, callback);
	}

	/**
	 * Opens the editor for the index-th session, if there is one.
	 */
	public static void openSessionEditor(Mode mode, ResultListener callback, int index) {
		ArrayList<com.galvera.Galvera.c.a.Session> sessions = com.galvera.Galvera.c.a.Sessions.all();
		// An index at or past the end does nothing, and the callback is then never called.
		if (index < sessions.size()) {
			openEditor(sessions.get(index).id, mode, callback);
		}
	}
}
