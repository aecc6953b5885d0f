package com.galvera.Galvera.c.a;

import com.galvera.Galvera.communication.CurrentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The sessions in the files folder's galvera/sessions, and their listeners.
 */
public class Sessions {
	private static final HashMap<String, c> byFolder = new HashMap<String, c>();
	private static final ArrayList<SessionListener> listeners = new ArrayList<SessionListener>();

	/**
	 * The sessions, read from the folder.
	 */
	public static ArrayList<c> all() {
		ArrayList<c> sessions = new ArrayList<c>();
		File[] folders = new File(CurrentActivity.context().getFilesDir(), "galvera/sessions").listFiles();
		if (folders == null) {
			return sessions;
		}
		Arrays.sort(folders);
		for (File folder : folders) {
			c session = byFolder.get(folder.getPath());
			try {
				if (session == null) {
					session = new c(folder);
					byFolder.put(folder.getPath(), session);
				}
				sessions.add(session);
			} catch (Exception ex) {
				com.galvera.Galvera.device.b.b("Could not read session " + folder + ": " + ex);
			}
		}
		return sessions;
	}

	public static c get(String id) {
		for (c session : all()) {
			if (session.b_3.equals(id)) {
				return session;
			}
		}
		return null;
	}

	public static void addListener(SessionListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(SessionListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Tells the listeners that the session changed.
	 */
	public static void notifyUpdate(c session) {
		for (SessionListener listener : new ArrayList<SessionListener>(listeners)) {
			listener.onUpdate(session);
		}
	}
}
