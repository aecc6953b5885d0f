/*
 * Callbacks for a user lookup; the account store ignores the booleans they return.
 */
package com.galvera.Galvera.a;

/**
 * Told of a login (null user: none found) or its error.
 */
public interface c {
	boolean onLogin(a user);

	boolean onError(Exception exception);
}
