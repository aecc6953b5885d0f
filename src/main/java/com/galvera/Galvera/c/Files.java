/*
 * Checks whether a path is a regular file and reads a whole file into memory.
 */
package com.galvera.Galvera.c;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Files.
 */
public class Files {
	public static boolean exists(String path) {
		return new File(path).isFile();
	}

	/**
	 * The file's bytes, null when unreadable.
	 */
	public static byte[] read(String path) {
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(path));
			// The buffer is sized from the file's length; if fewer bytes can be read, readFully
			// throws and the method returns null.
			byte[] data = new byte[(int) new File(path).length()];
			in.readFully(data);
			in.close();
			return data;
		} catch (Exception e) {
			return null;
		}
	}
}
