/*
 * Wraps a server JSON object; json returns that same instance, so editing it changes the document.
 */
package com.galvera.Galvera.c;

import org.json.JSONObject;

/**
 * A document from the server.
 */
public class Document {
	private final JSONObject object;

	public Document(JSONObject data) {
		object = data;
	}

	public JSONObject json() {
		return object;
	}

	/**
	 * Valid when it has an id.
	 */
	public boolean isValid() {
		return object.has("id");
	}
}
