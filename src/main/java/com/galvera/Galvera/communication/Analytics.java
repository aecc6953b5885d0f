/*
 * Posts a batch of analytics events as one JSON body; the reply is ignored and failures are only
 * logged, so callers never learn whether the events arrived.
 */
package com.galvera.Galvera.communication;

import com.galvera.Galvera.communication.b.ApiCallback;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends analytics events.
 */
public class Analytics {
	/**
	 * POSTs {"events": [...]} to the path.
	 */
	public static void send(String path, ArrayList<com.galvera.Galvera.c.Event> events) {
		JSONArray list = new JSONArray();
		// Each event's JSON object is added as it is; an empty list still sends an empty array.
		for (com.galvera.Galvera.c.Event event : events) {
			list.put(event.json);
		}
		com.galvera.Galvera.communication.b.Api.request("POST", path, new JSONObject(Collections.singletonMap("events", list)), new ApiCallback() {
			@Override
			public void onReply(Object reply) {
			}

			@Override
			public void onError(Exception error) {
				com.galvera.Galvera.device.b.b("Could not send events: " + error);
			}
		});
	}
}
