/*
 * Prefetch calls exactly one of these methods for each fetch.
 */
package com.galvera.Galvera.communication.c;

import org.json.JSONArray;

/**
 * Receives the prefetched items, or the error.
 */
public interface PrefetchListener {
	void onItems(JSONArray items);

	void onError(Exception exception);
}
