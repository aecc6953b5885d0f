/*
 * Base class for Robolectric tests of the Galvera screens. Before each test it makes sure a local
 * API server is running, points the SDK at it through a system property, seeds an A/B test
 * definition, and resets static state by reflection. Tests start screens with start or next, call
 * the bridge with send, and hand results back with back. step runs the main looper and records
 * every new script evaluated in each WebView, and await picks events out of that record. call,
 * poll, install and width help with the server, the package manager and image checks.
 */
package com.galvera.Galvera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvera.Galvera.view.GalveraSocialActivity;
import com.galvera.Galvera.view.WebAppView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts Galvera screens against the API stand-in, calls their bridge as the web app does and keeps
 * each event that reaches their WebViews.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	/**
	 * Static, so the server is started once and reused by every test in the JVM.
	 */
	static String apiUrl;
	final ArrayList<String> events = new ArrayList<String>();
	/**
	 * views and seen run in parallel: seen at index i is the last script already recorded for the
	 * view at index i.
	 */
	private final ArrayList<ShadowWebView> views = new ArrayList<ShadowWebView>();
	private final ArrayList<String> seen = new ArrayList<String>();

	@Before
	public void serve() throws Exception {
		if (apiUrl == null) {
			// The port is read back from the server that was started, and the address is kept for
			// later tests.
			apiUrl = "http://127.0.0.1:" + api.ApiServer.start(0).getAddress().getPort();
		}
		// A system property, so Settings.get returns it without consulting galvera.properties.
		System.setProperty("kGalveraApiURLKey", apiUrl);
		// Gives the A/B tests a known definition: color, with red and blue.
		call("PUT", "ab_tests", "{\"color\":[\"red\",\"blue\"]}");
		// each test starts as a new process would
		Object[][] fields = {{"communication.a.ABTests", "definitions", null}, {"communication.a.ABTests", "loading", false}, {"a.b", "current", null}};
		// Each row names a class under com.galvera.Galvera, one of its static fields and the value
		// to set. Static fields take null as the target object.
		for (Object[] field : fields) {
			java.lang.reflect.Field state = Class.forName("com.galvera.Galvera." + field[0]).getDeclaredField((String) field[1]);
			state.setAccessible(true);
			state.set(null, field[2]);
		}
	}

	GalveraSocialActivity start(Intent intent) {
		// setup drives the lifecycle through resume, so onCreate has already loaded the screen's
		// URL.
		GalveraSocialActivity activity = Robolectric.buildActivity(GalveraSocialActivity.class, intent).setup().get();
		views.add(shadowOf(web(activity)));
		// null marks that no script has been seen yet for the new view.
		seen.add(null);
		step();
		return activity;
	}

	/**
	 * Starts the Galvera screen that the activity started for a result.
	 */
	GalveraSocialActivity next(Activity from) {
		// peek leaves the started intent queued, so back can still take its request code later.
		return start(shadowOf(from).peekNextStartedActivityForResult().intent);
	}

	/**
	 * Hands the finished activity's result to the one that started it.
	 */
	void back(Activity from, Activity finished) {
		// get, unlike peek, removes the queued start, so each back pairs with exactly one earlier
		// start.
		shadowOf(from).callOnActivityResult(shadowOf(from).getNextStartedActivityForResult().requestCode,
				shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		step();
	}

	static WebAppView view(Activity activity) {
		// The WebAppView is the first child of the content frame, and the WebView is its first
		// child, as the activity and the view build them.
		return (WebAppView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static WebView web(Activity activity) {
		return (WebView) view(activity).getChildAt(0);
	}

	void send(Activity activity, String name, String data) {
		((WebAppView) shadowOf(web(activity)).getJavascriptInterface("GalveraNative")).send(name, data);
		step();
	}

	/**
	 * Runs the main looper's tasks one at a time, keeping each evaluated event.
	 */
	void step() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (true) {
			for (int index = 0; index < views.size(); index++) {
				String script = views.get(index).getLastEvaluatedJavascript();
				// Only the last evaluated script is kept by the shadow, so it is read before every
				// task. Comparing by reference records a repeated trigger again, because each
				// trigger builds a new string.
				if (script != null && script != seen.get(index)) {
					seen.set(index, script);
					events.add(script);
				}
			}
			// Returns once the looper has no task left, after that last scan.
			if (looper.isIdle()) {
				return;
			}
			looper.runOneTask();
		}
	}

	/**
	 * Waits for the event and returns its data.
	 */
	JSONObject await(String type) throws Exception {
		String prefix = "Galvera.trigger(" + JSONObject.quote(type) + ",";
		// Up to 500 rounds of 10 ms, about 5 s in all, to allow for events that arrive from other
		// threads.
		for (int tries = 0; tries < 500; tries++) {
			step();
			for (String event : events) {
				if (event.startsWith(prefix)) {
					// Removing inside the loop is fine because the method returns at once. It lets
					// a later await for the same type find the next event.
					events.remove(event);
					// Example: Galvera.trigger("pong",{}) has the prefix Galvera.trigger("pong",
					// and the data {}, once the closing parenthesis is dropped.
					return new JSONObject(event.substring(prefix.length(), event.length() - 1));
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("No " + type + " in " + events);
	}

	/**
	 * Waits until the server's document at the path holds the text, and returns it.
	 */
	static String poll(String path, String text) throws Exception {
		String body = null;
		// After about 5 s the last body is returned even if it lacks the text, so callers must
		// check it.
		for (int tries = 0; tries < 500 && (body == null || !body.contains(text)); tries++) {
			Thread.sleep(10);
			body = call("GET", path, null);
		}
		return body;
	}

	/**
	 * Installs an app with a launcher activity.
	 */
	static ComponentName install(Activity activity, String bundle) {
		// The launcher component is the bundle plus .Main; the MAIN and LAUNCHER filter is what
		// getLaunchIntentForPackage looks for.
		ComponentName launcher = new ComponentName(bundle, bundle + ".Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		return launcher;
	}

	/**
	 * The width of the image in a JPEG data URL.
	 */
	static int width(String dataUrl) {
		// Skips the prefix data:image/jpg;base64, together with its trailing space, before
		// decoding.
		byte[] jpeg = Base64.decode(dataUrl.substring("data:image/jpg;base64, ".length()), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth();
	}

	static String call(String method, String path, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(apiUrl + "/" + path).openConnection();
		connection.setRequestMethod(method);
		if (body != null) {
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		// A 404 gives null; other error codes make getInputStream throw. The \A delimiter reads
		// the whole body as a single token.
		return connection.getResponseCode() == 404 ? null : new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}
}
