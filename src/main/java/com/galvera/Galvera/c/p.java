package com.galvera.Galvera.c;

import org.json.JSONObject;

/**
 * A document from the server.
 */
public class p {
	private final JSONObject c;

	public p(JSONObject data) {
		c = data;
	}

	public JSONObject a() {
		return c;
	}

	/**
	 * Valid when it has an id.
	 */
	public boolean b() {
		return c.has("id");
	}
}
