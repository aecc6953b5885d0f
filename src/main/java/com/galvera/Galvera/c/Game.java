/*
 * Parses a game from JSON, using -1 for missing numbers and null for a missing bundle, profile or
 * owner; nested objects are wrapped as Documents.
 */
package com.galvera.Galvera.c;

import org.json.JSONObject;

/**
 * A game; numbers are -1 and documents null when missing.
 */
public class Game {
	public long id;
	public long profileId;
	public long userId;
	public long contentRating;
	public long videoCount;
	public String bundle;
	public Document profile;
	public Document owner;

	public Game(JSONObject data) {
		id = data.optLong("id", -1);
		profileId = data.optLong("profile_id", -1);
		userId = data.optLong("user_id", -1);
		contentRating = data.optLong("content_rating", -1);
		videoCount = data.optLong("video_count", -1);
		// The null fallback keeps a missing bundle null rather than turning it into an empty
		// string.
		bundle = data.optString("bundle", null);
		JSONObject profile = data.optJSONObject("profile");
		this.profile = profile == null ? null : new Document(profile);
		JSONObject owner = data.optJSONObject("owner");
		this.owner = owner == null ? null : new Document(owner);
	}
}
