/*
 * request calls onStart first, then exactly one of onReply or onError on the main thread.
 */
package com.galvera.Galvera.communication.b;

/**
 * Receives a request's reply: a JSONObject, a JSONArray or null for 404; or its error.
 */
public interface ApiCallback {
	/**
	 * The request started.
	 */
	default void onStart(long requestId) {
	}

	void onReply(Object reply);

	void onError(Exception exception);
}
