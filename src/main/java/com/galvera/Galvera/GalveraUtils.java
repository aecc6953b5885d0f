/*
 * Static helpers that turn maps into JSON text, bytes into single-line Base64, and image files
 * into quarter-size JPEG thumbnails.
 */
package com.galvera.Galvera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * Encodings and thumbnails.
 */
public class GalveraUtils {
	public static String toJson(Map map) {
		return new JSONObject(map).toString();
	}

	public static String toBase64(byte[] data) {
		// NO_WRAP keeps the Base64 on one line; null input gives null, not an empty string.
		return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * Writes the image at src as a JPEG a quarter of its size at dst.
	 */
	public static boolean writeThumbnail(String src, String dst) {
		Bitmap image = BitmapFactory.decodeFile(src);
		if (image == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(dst);
			// Each side is divided by four and then raised to at least one pixel, so 1000x600
			// becomes 250x150 and 3x3 becomes 1x1; the JPEG quality is 80.
			boolean written = Bitmap.createScaledBitmap(image, Math.max(1, image.getWidth() / 4), Math.max(1, image.getHeight() / 4), true)
					.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
			return written;
		} catch (Exception e) {
			return false;
		}
	}
}
