/*
 * Wraps an event's JSON, which Analytics.send puts into its events array unchanged.
 */
package com.galvera.Galvera.c;

import org.json.JSONObject;

/**
 * An analytics event.
 */
public class Event {
	public final JSONObject json;

	public Event(JSONObject data) {
		json = data;
	}
}
