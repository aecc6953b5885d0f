package com.galvera.Galvera.c;

import org.json.JSONObject;

/**
 * A side-menu item: title and path.
 */
public class k {
	public String a;
	public String c;

	public k(JSONObject data) {
		a = data.optString("title", null);
		c = data.optString("path", null);
	}
}
