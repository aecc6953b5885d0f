package com.galvera.Galvera.a;

/**
 * Told whether a connection was added.
 */
public interface e {
	boolean a();

	boolean a(Exception exception);
}
