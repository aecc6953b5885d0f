package com.galvera.Galvera.c.a;

import com.galvera.Galvera.communication.CurrentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The sessions in the files folder's galvera/sessions, and their listeners.
 */
public class g {
	private static final HashMap<String, c> e = new HashMap<String, c>();
	private static final ArrayList<j> h = new ArrayList<j>();

	/**
	 * The sessions, read from the folder.
	 */
	public static ArrayList<c> f() {
		ArrayList<c> sessions = new ArrayList<c>();
		File[] folders = new File(CurrentActivity.context().getFilesDir(), "galvera/sessions").listFiles();
		if (folders == null) {
			return sessions;
		}
		Arrays.sort(folders);
		for (File folder : folders) {
			c session = e.get(folder.getPath());
			try {
				if (session == null) {
					session = new c(folder);
					e.put(folder.getPath(), session);
				}
				sessions.add(session);
			} catch (Exception ex) {
				com.galvera.Galvera.device.b.b("Could not read session " + folder + ": " + ex);
			}
		}
		return sessions;
	}

	public static c a(String id) {
		for (c session : f()) {
			if (session.b_3.equals(id)) {
				return session;
			}
		}
		return null;
	}

	public static void b(j listener) {
		h.add(listener);
	}

	public static void c(j listener) {
		h.remove(listener);
	}

	/**
	 * Tells the listeners that the session changed.
	 */
	public static void d(c session) {
		for (j listener : new ArrayList<j>(h)) {
			listener.onUpdate(session);
		}
	}
}
