package com.galvera.Galvera.c;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An action list: title, buttons and the index of its cancel button.
 */
public class a_2 {
	public String a;
	public String[] d;
	public int b_3;

	public a_2(JSONObject data) {
		a = data.optString("title", null);
		JSONArray buttons = data.optJSONArray("buttons");
		if (buttons != null) {
			d = new String[buttons.length()];
			for (int i = 0; i < d.length; i++) {
				d[i] = buttons.optString(i);
			}
		}
		b_3 = data.optInt("cancel_index", -1);
	}
}
