package com.galvera.Galvera.c.a;

/**
 * A listener of the sessions.
 */
public interface SessionListener {
	void onUpdate(c instance);

	void onClean(c instance);

	void onClose(c instance);

	void onOpen(c instance);

	void onRecordingStarted(c instance);

	void onRecordingStopped(c instance);
}
