/*
 * Parses a side-menu item; a missing title or path stays null.
 */
package com.galvera.Galvera.c;

import org.json.JSONObject;

/**
 * A side-menu item: title and path.
 */
public class SidemenuItem {
	public String title;
	public String path;

	public SidemenuItem(JSONObject data) {
		title = data.optString("title", null);
		path = data.optString("path", null);
	}
}
