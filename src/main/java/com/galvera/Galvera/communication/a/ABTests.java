/*
 * Loads the A/B test definitions once and picks each test's variant from a hash of this install's
 * identifier and the test name. For the same identifier, the choice is therefore the same on every
 * call and after restarts. Conversions are reported through Analytics, and until a load succeeds
 * every variant is null.
 */
package com.galvera.Galvera.communication.a;

import com.galvera.Galvera.communication.b.ApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A/B tests: {"test": ["A", "B"], ...}, loaded once from ab_tests.
 */
public class ABTests {
	private static JSONObject definitions;
	private static boolean loading;
	private static final ArrayList<ABTestsListener> listeners = new ArrayList<ABTestsListener>();

	/**
	 * Whether the tests are loading.
	 */
	public static boolean isLoading() {
		return loading;
	}

	/**
	 * The user's variant of the test, null for an unknown test.
	 */
	public static String variant(String test) {
		JSONArray variants = definitions == null ? null : definitions.optJSONArray(test);
		if (variants == null || variants.length() == 0) {
			return null;
		}
		// For example, if the hash is -7 and the test has two variants, abs gives 7 and 7 % 2 = 1,
		// so the second variant is chosen; widening to long first keeps abs of Integer.MIN_VALUE
		// positive.
		int hash = (com.galvera.Galvera.a.b.identifier() + test).hashCode();
		return variants.optString((int) (Math.abs((long) hash) % variants.length()));
	}

	/**
	 * Each test's variant.
	 */
	public static Map<String, String> variants() {
		HashMap<String, String> selections = new HashMap<String, String>();
		if (definitions != null) {
			Iterator<String> tests = definitions.keys();
			while (tests.hasNext()) {
				String test = tests.next();
				selections.put(test, variant(test));
			}
		}
		return selections;
	}

	/**
	 * Sends the test's conversion to ab_conversions.
	 */
	public static void convert(String test) {
		HashMap<String, String> conversion = new HashMap<String, String>();
		conversion.put("test", test);
		// The selection is recomputed here, so it matches what variant returned earlier for the
		// same identifier.
		conversion.put("selection", variant(test));
		ArrayList<com.galvera.Galvera.c.Event> events = new ArrayList<com.galvera.Galvera.c.Event>();
		events.add(new com.galvera.Galvera.c.Event(new JSONObject(conversion)));
		com.galvera.Galvera.communication.Analytics.send("ab_conversions", events);
	}

	public static void addListener(ABTestsListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(ABTestsListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Loads the tests unless they are loaded or loading.
	 */
	public static void load() {
		if (definitions != null || loading) {
			return;
		}
		loading = true;
		com.galvera.Galvera.communication.b.Api.request("GET", "ab_tests", null, new ApiCallback() {
			@Override
			public void onReply(Object reply) {
				loading = false;
				// A 404 becomes an empty object, which counts as loaded, so load will not ask
				// again.
				definitions = reply == null ? new JSONObject() : (JSONObject) reply;
				for (ABTestsListener listener : new ArrayList<ABTestsListener>(listeners)) {
					listener.onTestsLoaded();
				}
			}

			@Override
			public void onError(Exception exception) {
				// On failure the definitions stay null, so a later load can retry; listeners are
				// not told.
				loading = false;
				com.galvera.Galvera.device.b.b("Could not load the A/B tests: " + exception);
			}
		});
	}
}
