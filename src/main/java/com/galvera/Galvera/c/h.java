package com.galvera.Galvera.c;

import org.json.JSONObject;

/**
 * A game; numbers are -1 and documents null when missing.
 */
public class h {
	public long a;
	public long b;
	public long c;
	public long d;
	public long h;
	public String e;
	public Document l;
	public Document m;

	public h(JSONObject data) {
		a = data.optLong("id", -1);
		b = data.optLong("profile_id", -1);
		c = data.optLong("user_id", -1);
		d = data.optLong("content_rating", -1);
		h = data.optLong("video_count", -1);
		e = data.optString("bundle", null);
		JSONObject profile = data.optJSONObject("profile");
		l = profile == null ? null : new Document(profile);
		JSONObject owner = data.optJSONObject("owner");
		m = owner == null ? null : new Document(owner);
	}
}
