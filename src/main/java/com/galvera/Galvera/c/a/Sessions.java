/*
 * Lists the session folders under the app's files directory and caches one Session per folder
 * path, so repeated calls return the same objects and the same Upload state. Sessions that fail to
 * load are logged, left out, and tried again on the next call.
 */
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
	private static final HashMap<String, Session> byFolder = new HashMap<String, Session>();
	private static final ArrayList<SessionListener> listeners = new ArrayList<SessionListener>();

	/**
	 * The sessions, read from the folder.
	 */
	public static ArrayList<Session> all() {
		ArrayList<Session> sessions = new ArrayList<Session>();
		File[] folders = new File(CurrentActivity.context().getFilesDir(), "galvera/sessions").listFiles();
		if (folders == null) {
			return sessions;
		}
		// Sorting by path keeps the order the same from one call to the next.
		Arrays.sort(folders);
		for (File folder : folders) {
			Session session = byFolder.get(folder.getPath());
			try {
				if (session == null) {
					session = new Session(folder);
					byFolder.put(folder.getPath(), session);
				}
				sessions.add(session);
			} catch (Exception ex) {
				com.galvera.Galvera.device.b.b("Could not read session " + folder + ": " + ex);
			}
		}
		return sessions;
	}

	public static Session get(String id) {
		// Each lookup rescans the folder and compares ids, so its cost grows with the number of
		// sessions.
		for (Session session : all()) {
			if (session.id.equals(id)) {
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
	public static void notifyUpdate(Session session) {
		// Iterating over a copy lets a listener remove itself during the call.
		for (SessionListener listener : new ArrayList<SessionListener>(listeners)) {
			listener.onUpdate(session);
		}
	}
}
