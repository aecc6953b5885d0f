package com.galvera.Galvera.a;

import com.galvera.Galvera.c.p;
import com.galvera.Galvera.communication.b.f;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A user: the document and the connections (null until fetched).
 */
public class a {
	public p a;
	public JSONArray c;

	public a(p document) {
		a = document;
	}

	public JSONObject a() {
		return a.a();
	}

	/**
	 * Fetches the connections, keeps them and passes them on.
	 */
	public void a(final f callback) {
		com.galvera.Galvera.communication.b.a.a("GET", "users/" + b.h() + "/connections", null, new f() {
			@Override
			public void a(Object reply) {
				c = reply == null ? new JSONArray() : (JSONArray) reply;
				callback.a(c);
			}

			@Override
			public void a(Exception exception) {
				callback.a(exception);
			}
		});
	}
}
