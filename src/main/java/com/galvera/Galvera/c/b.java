package com.galvera.Galvera.c;

import org.json.JSONObject;

/**
 * An analytics event.
 */
public class b {
	public final JSONObject a;

	public b(JSONObject data) {
		a = data;
	}
}
