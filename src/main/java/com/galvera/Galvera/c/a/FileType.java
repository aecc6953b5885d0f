/*
 * The constant names are the keys in session.json and in uploaded file records, and in lower case
 * they begin each file name.
 */
package com.galvera.Galvera.c.a;

/**
 * The kinds of a session's files.
 */
public enum FileType {
	THUMBNAIL, SCREEN
}
