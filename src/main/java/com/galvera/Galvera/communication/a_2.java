package com.galvera.Galvera.communication;

import com.galvera.Galvera.communication.b.f;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends analytics events.
 */
public class a_2 {
	/**
	 * POSTs {"events": [...]} to the path.
	 */
	public static void a(String path, ArrayList<com.galvera.Galvera.c.b> events) {
		JSONArray list = new JSONArray();
		for (com.galvera.Galvera.c.b event : events) {
			list.put(event.a);
		}
		com.galvera.Galvera.communication.b.a.a("POST", path, new JSONObject(Collections.singletonMap("events", list)), new f() {
			@Override
			public void a(Object reply) {
			}

			@Override
			public void a(Exception error) {
				com.galvera.Galvera.device.b.b("Could not send events: " + error);
			}
		});
	}
}
