/*
 * ImagePicker passes JPEG bytes to a(byte[]) and calls a() when there is no image.
 */
package com.galvera.Galvera.communication;

/**
 * Receives a JPEG image, or a cancel.
 */
public interface m {
	void a(byte[] imageData);

	void a();
}
