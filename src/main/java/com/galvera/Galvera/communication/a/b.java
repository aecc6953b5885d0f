package com.galvera.Galvera.communication.a;

/**
 * Told when the A/B tests are loaded.
 */
public interface b {
	void onTestsLoaded();
}
