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
public class a {
	private static JSONObject g;
	private static boolean h;
	private static final ArrayList<b> i = new ArrayList<b>();

	/**
	 * Whether the tests are loading.
	 */
	public static boolean a() {
		return h;
	}

	/**
	 * The user's variant of the test, null for an unknown test.
	 */
	public static String b(String test) {
		JSONArray variants = g == null ? null : g.optJSONArray(test);
		if (variants == null || variants.length() == 0) {
			return null;
		}
		int hash = (com.galvera.Galvera.a.b.h() + test).hashCode();
		return variants.optString((int) (Math.abs((long) hash) % variants.length()));
	}

	/**
	 * Each test's variant.
	 */
	public static Map<String, String> b() {
		HashMap<String, String> selections = new HashMap<String, String>();
		if (g != null) {
			Iterator<String> tests = g.keys();
			while (tests.hasNext()) {
				String test = tests.next();
				selections.put(test, b(test));
			}
		}
		return selections;
	}

	/**
	 * Sends the test's conversion to ab_conversions.
	 */
	public static void c(String test) {
		HashMap<String, String> conversion = new HashMap<String, String>();
		conversion.put("test", test);
		conversion.put("selection", b(test));
		ArrayList<com.galvera.Galvera.c.Event> events = new ArrayList<com.galvera.Galvera.c.Event>();
		events.add(new com.galvera.Galvera.c.Event(new JSONObject(conversion)));
		com.galvera.Galvera.communication.Analytics.send("ab_conversions", events);
	}

	public static void d(b listener) {
		i.add(listener);
	}

	public static void e(b listener) {
		i.remove(listener);
	}

	/**
	 * Loads the tests unless they are loaded or loading.
	 */
	public static void f() {
		if (g != null || h) {
			return;
		}
		h = true;
		com.galvera.Galvera.communication.b.Api.request("GET", "ab_tests", null, new ApiCallback() {
			@Override
			public void onReply(Object reply) {
				h = false;
				g = reply == null ? new JSONObject() : (JSONObject) reply;
				for (b listener : new ArrayList<b>(i)) {
					listener.onTestsLoaded();
				}
			}

			@Override
			public void onError(Exception exception) {
				h = false;
				com.galvera.Galvera.device.b.b("Could not load the A/B tests: " + exception);
			}
		});
	}
}
