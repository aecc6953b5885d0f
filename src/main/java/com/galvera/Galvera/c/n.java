package com.galvera.Galvera.c;

import org.json.JSONObject;

/**
 * The topbar's data: its title.
 */
public class n {
	public String a;

	public n(JSONObject data) {
		a = data.optString("title");
	}
}
