/*
 * Parses an action list from JSON; buttons stay null when the array is missing, and the cancel
 * index is -1 when it is absent.
 */
package com.galvera.Galvera.c;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An action list: title, buttons and the index of its cancel button.
 */
public class ActionList {
	public String title;
	public String[] buttons;
	public int cancelIndex;

	public ActionList(JSONObject data) {
		title = data.optString("title", null);
		JSONArray list = data.optJSONArray("buttons");
		if (list != null) {
			buttons = new String[list.length()];
			for (int i = 0; i < buttons.length; i++) {
				buttons[i] = list.optString(i);
			}
		}
		cancelIndex = data.optInt("cancel_index", -1);
	}
}
