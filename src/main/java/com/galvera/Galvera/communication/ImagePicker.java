/*
 * Starts the camera or a content picker through Screens and turns the result into a bitmap. It
 * scales that bitmap by the given attributes and passes JPEG bytes to the listener, or calls the
 * listener's no-argument method when there is no image.
 */
package com.galvera.Galvera.communication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galvera.Galvera.c.ImageAttributes;
import com.galvera.Galvera.view.Screens;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Takes a photo or picks an image, and hands it on scaled as JPEG.
 */
public class ImagePicker {
	public static void takePhoto(final ImageAttributes attributes, final m listener) {
		Screens.startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new ResultListener() {
			@Override
			public void onResult(int resultCode, Intent requestedModeData, Bundle resultData) {
				// The camera returns its bitmap in the data extra; any other result code gives
				// null, which deliver reports as a cancel.
				deliver(resultCode == Activity.RESULT_OK ? (Bitmap) resultData.getParcelable("data") : null, attributes, listener);
			}
		});
	}

	public static void pickImage(final ImageAttributes attributes, final m listener) {
		Screens.startForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), new ResultListener() {
			@Override
			public void onResult(int resultCode, Intent requestedModeData, Bundle resultData) {
				Bitmap bitmap = null;
				// A cancelled pick, or one without a content URI, skips reading and ends as a
				// cancel.
				if (resultCode == Activity.RESULT_OK && requestedModeData != null && requestedModeData.getData() != null) {
					try {
						InputStream in = CurrentActivity.context().getContentResolver().openInputStream(requestedModeData.getData());
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (Exception e) {
						com.galvera.Galvera.device.b.b("Could not read the image: " + e);
					}
				}
				deliver(bitmap, attributes, listener);
			}
		});
	}

	private static void deliver(Bitmap bitmap, ImageAttributes attributes, m listener) {
		if (bitmap == null) {
			listener.a();
			return;
		}
		// Each side is scaled and then raised to at least one pixel; with a scale of 0.5, a
		// 640x480 image becomes 320x240, and a side of 1 stays 1.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * attributes.scale)),
				Math.max(1, (int) (bitmap.getHeight() * attributes.scale)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, attributes.quality, out);
		listener.a(out.toByteArray());
	}
}
