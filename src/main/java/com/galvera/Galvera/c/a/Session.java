/*
 * Loads a recorded session from its folder's session.json and keeps its state, metadata and
 * per-type file paths in memory until write stores them back. Sessions creates each one while
 * scanning, and every session owns its own Upload. Paths made by newPath reach disk only on the
 * next write.
 */
package com.galvera.Galvera.c.a;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A recorded session: its folder holds session.json and its files.
 */
public class Session {
	public enum State {
		RECORDED, UPLOADING, UPLOADED
	}

	public String id;
	public boolean persist;
	public State state;
	public com.galvera.Galvera.communication.upload.Upload upload;
	private final File folder;
	private JSONObject clientMetadata;
	private final EnumMap<FileType, ArrayList<String>> filesByType = new EnumMap<FileType, ArrayList<String>>(FileType.class);

	Session(File folder) throws Exception {
		this.folder = folder;
		id = folder.getName();
		// When session.json is missing or unreadable, read returns null and the String constructor
		// throws; the constructor then fails and Sessions skips the folder.
		JSONObject data = new JSONObject(new String(com.galvera.Galvera.c.Files.read(new File(folder, "session.json").getPath()), "UTF-8"));
		persist = data.optBoolean("persist");
		// An absent state defaults to RECORDED; an unknown name makes valueOf throw.
		state = State.valueOf(data.optString("state", "RECORDED"));
		clientMetadata = data.optJSONObject("client_metadata");
		for (FileType type : FileType.values()) {
			ArrayList<String> paths = new ArrayList<String>();
			JSONArray list = data.optJSONArray(type.name());
			// Every type gets a list, empty when its key is missing, so paths never returns null
			// for a loaded session.
			for (int index = 0; list != null && index < list.length(); index++) {
				paths.add(list.getString(index));
			}
			filesByType.put(type, paths);
		}
		upload = new com.galvera.Galvera.communication.upload.Upload(this);
	}

	public ArrayList<String> paths(FileType type) {
		return filesByType.get(type);
	}

	/**
	 * A new path of the type in the session's folder, put first in the type's list.
	 */
	public String newPath(FileType type) {
		// For example, a SCREEN file made at millisecond 5000 gets the name screen_5000.jpg;
		// inserting at index 0 keeps the newest path first.
		String path = new File(folder, type.name().toLowerCase() + "_" + System.currentTimeMillis() + ".jpg").getPath();
		filesByType.get(type).add(0, path);
		return path;
	}

	/**
	 * Writes session.json.
	 */
	public void write() {
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, "session.json"));
			out.write(toJson().toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			// Write failures are only logged; callers are not told.
			com.galvera.Galvera.device.b.a("Could not write session " + id + ": " + e);
		}
	}

	public void setClientMetadata(JSONObject metadata) {
		clientMetadata = metadata;
		write();
	}

	public JSONObject toJson() {
		LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", id);
		data.put("persist", persist);
		data.put("state", state.name());
		data.put("client_metadata", clientMetadata);
		for (FileType type : FileType.values()) {
			data.put(type.name(), new JSONArray(filesByType.get(type)));
		}
		return new JSONObject(data);
	}
}
