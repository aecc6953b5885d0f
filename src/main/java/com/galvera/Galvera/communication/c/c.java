package com.galvera.Galvera.communication.c;

import org.json.JSONArray;

/**
 * Receives the prefetched items, or the error.
 */
public interface c {
	void a(JSONArray items);

	void a(Exception exception);
}
