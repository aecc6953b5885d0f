package com.galvera.Galvera.communication.b;

/**
 * Receives a request's reply: a JSONObject, a JSONArray or null for 404; or its error.
 */
public interface f {
	/**
	 * The request started.
	 */
	default void a(long requestId) {
	}

	void a(Object reply);

	void a(Exception exception);
}
