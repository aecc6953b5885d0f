/*
 * The title is read with no fallback, so a missing title becomes an empty string rather than null.
 */
package com.galvera.Galvera.c;

import org.json.JSONObject;

/**
 * The topbar's data: its title.
 */
public class TopbarData {
	public String title;

	public TopbarData(JSONObject data) {
		title = data.optString("title");
	}
}
