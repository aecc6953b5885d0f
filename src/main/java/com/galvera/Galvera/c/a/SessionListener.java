/*
 * Session events; Sessions.notifyUpdate calls onUpdate on a copy of the listener list.
 */
package com.galvera.Galvera.c.a;

/**
 * A listener of the sessions.
 */
public interface SessionListener {
	void onUpdate(Session instance);

	void onClean(Session instance);

	void onClose(Session instance);

	void onOpen(Session instance);

	void onRecordingStarted(Session instance);

	void onRecordingStopped(Session instance);
}
