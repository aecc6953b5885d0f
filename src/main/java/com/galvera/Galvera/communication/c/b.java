package com.galvera.Galvera.communication.c;

import com.galvera.Galvera.communication.b.f;

import org.json.JSONArray;

/**
 * Prefetch.
 */
public class b {
	/**
	 * GETs the prefetch list; nothing stored gives an empty one.
	 */
	public static void a(final c callback) {
		com.galvera.Galvera.communication.b.a.a("GET", "prefetch", null, new f() {
			@Override
			public void a(Object reply) {
				callback.a(reply == null ? new JSONArray() : (JSONArray) reply);
			}

			@Override
			public void a(Exception exception) {
				callback.a(exception);
			}
		});
	}
}
