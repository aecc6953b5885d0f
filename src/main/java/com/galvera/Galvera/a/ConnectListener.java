/*
 * Callbacks for adding a connection; the account store ignores the booleans they return.
 */
package com.galvera.Galvera.a;

/**
 * Told whether a connection was added.
 */
public interface ConnectListener {
	boolean onConnected();

	boolean onError(Exception exception);
}
