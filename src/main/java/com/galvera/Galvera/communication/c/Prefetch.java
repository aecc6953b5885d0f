/*
 * Fetches the prefetch list through the API and hands it to the listener on the main thread; a 404
 * counts as an empty list, and any other failure goes to onError.
 */
package com.galvera.Galvera.communication.c;

import com.galvera.Galvera.communication.b.ApiCallback;

import org.json.JSONArray;

/**
 * Prefetch.
 */
public class Prefetch {
	/**
	 * GETs the prefetch list; nothing stored gives an empty one.
	 */
	public static void fetch(final PrefetchListener callback) {
		com.galvera.Galvera.communication.b.Api.request("GET", "prefetch", null, new ApiCallback() {
			@Override
			public void onReply(Object reply) {
				callback.onItems(reply == null ? new JSONArray() : (JSONArray) reply);
			}

			@Override
			public void onError(Exception exception) {
				callback.onError(exception);
			}
		});
	}
}
