/*
 * Called on the main thread after a reply has set the definitions.
 */
package com.galvera.Galvera.communication.a;

/**
 * Told when the A/B tests are loaded.
 */
public interface ABTestsListener {
	void onTestsLoaded();
}
