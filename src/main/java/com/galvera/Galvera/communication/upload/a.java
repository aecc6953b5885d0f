package com.galvera.Galvera.communication.upload;

/**
 * A file of an upload: its path and type.
 */
public class a {
	public final String a;
	public final com.galvera.Galvera.c.a.FileType b;

	public a(String path, com.galvera.Galvera.c.a.FileType type) {
		a = path;
		b = type;
	}
}
