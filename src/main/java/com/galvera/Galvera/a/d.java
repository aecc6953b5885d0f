/*
 * Account listeners also hear of logouts, along with the user who logged out.
 */
package com.galvera.Galvera.a;

/**
 * A listener of the account store.
 */
public interface d extends c {
	boolean onLogout(a user);
}
