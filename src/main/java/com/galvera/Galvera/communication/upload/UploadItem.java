/*
 * Holds one file of an upload as an unchangeable pair: the file's path and its FileType.
 */
package com.galvera.Galvera.communication.upload;

/**
 * A file of an upload: its path and type.
 */
public class UploadItem {
	public final String path;
	public final com.galvera.Galvera.c.a.FileType type;

	public UploadItem(String path, com.galvera.Galvera.c.a.FileType type) {
		this.path = path;
		this.type = type;
	}
}
