/*
 * GalveraFacebook passes true when FacebookLogin.openSession returns a session.
 */
package com.galvera.Galvera.communication.socialnetworks;

/**
 * Told whether a network's session is open.
 */
public interface SessionStateListener {
	void onSessionState(boolean loaded);
}
