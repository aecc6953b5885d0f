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
public class c {
	public enum a {
		RECORDED, UPLOADING, UPLOADED
	}

	public String b_3;
	public boolean d_3;
	public a e;
	public com.galvera.Galvera.communication.upload.b j;
	private final File f;
	private JSONObject h;
	private final EnumMap<d, ArrayList<String>> i = new EnumMap<d, ArrayList<String>>(d.class);

	c(File folder) throws Exception {
		f = folder;
		b_3 = folder.getName();
		JSONObject data = new JSONObject(new String(com.galvera.Galvera.c.Files.read(new File(folder, "session.json").getPath()), "UTF-8"));
		d_3 = data.optBoolean("persist");
		e = a.valueOf(data.optString("state", "RECORDED"));
		h = data.optJSONObject("client_metadata");
		for (d type : d.values()) {
			ArrayList<String> paths = new ArrayList<String>();
			JSONArray list = data.optJSONArray(type.name());
			for (int index = 0; list != null && index < list.length(); index++) {
				paths.add(list.getString(index));
			}
			i.put(type, paths);
		}
		j = new com.galvera.Galvera.communication.upload.b(this);
	}

	public ArrayList<String> b(d type) {
		return i.get(type);
	}

	/**
	 * A new path of the type in the session's folder, put first in the type's list.
	 */
	public String a(d type) {
		String path = new File(f, type.name().toLowerCase() + "_" + System.currentTimeMillis() + ".jpg").getPath();
		i.get(type).add(0, path);
		return path;
	}

	/**
	 * Writes session.json.
	 */
	public void e() {
		try {
			FileOutputStream out = new FileOutputStream(new File(f, "session.json"));
			out.write(g().toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			com.galvera.Galvera.device.b.a("Could not write session " + b_3 + ": " + e);
		}
	}

	public void a(JSONObject metadata) {
		h = metadata;
		e();
	}

	public JSONObject g() {
		LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", b_3);
		data.put("persist", d_3);
		data.put("state", e.name());
		data.put("client_metadata", h);
		for (d type : d.values()) {
			data.put(type.name(), new JSONArray(i.get(type)));
		}
		return new JSONObject(data);
	}
}
