/*
 * Holds a logged-in user's document and, once fetched, that user's connections; the account store
 * creates it after a lookup succeeds.
 */
package com.galvera.Galvera.a;

import com.galvera.Galvera.c.Document;
import com.galvera.Galvera.communication.b.ApiCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user: the document and the connections (null until fetched).
 */
public class a {
	public Document a;
	public JSONArray c;

	public a(Document document) {
		a = document;
	}

	public JSONObject a() {
		return a.json();
	}

	/**
	 * Fetches the connections, keeps them and passes them on.
	 */
	public void a(final ApiCallback callback) {
		// The path uses this install's identifier from the account store, not an id taken from the
		// document.
		com.galvera.Galvera.communication.b.Api.request("GET", "users/" + b.identifier() + "/connections", null, new ApiCallback() {
			@Override
			public void onReply(Object reply) {
				// A 404 reply arrives as null, so it is stored as an empty array; the callback
				// receives this cached list.
				c = reply == null ? new JSONArray() : (JSONArray) reply;
				callback.onReply(c);
			}

			@Override
			public void onError(Exception exception) {
				callback.onError(exception);
			}
		});
	}
}
