package com.galvera.Galvera.communication;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galvera.Galvera.c.j;
import com.galvera.Galvera.view.Screens;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Takes a photo or picks an image, and hands it on scaled as JPEG.
 */
public class e {
	public static void a(final j attributes, final m listener) {
		Screens.startForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new ResultListener() {
			@Override
			public void onResult(int resultCode, Intent requestedModeData, Bundle resultData) {
				c(resultCode == Activity.RESULT_OK ? (Bitmap) resultData.getParcelable("data") : null, attributes, listener);
			}
		});
	}

	public static void b(final j attributes, final m listener) {
		Screens.startForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), new ResultListener() {
			@Override
			public void onResult(int resultCode, Intent requestedModeData, Bundle resultData) {
				Bitmap bitmap = null;
				if (resultCode == Activity.RESULT_OK && requestedModeData != null && requestedModeData.getData() != null) {
					try {
						InputStream in = CurrentActivity.context().getContentResolver().openInputStream(requestedModeData.getData());
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					} catch (Exception e) {
						com.galvera.Galvera.device.b.b("Could not read the image: " + e);
					}
				}
				c(bitmap, attributes, listener);
			}
		});
	}

	private static void c(Bitmap bitmap, j attributes, m listener) {
		if (bitmap == null) {
			listener.a();
			return;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * attributes.a)),
				Math.max(1, (int) (bitmap.getHeight() * attributes.a)), true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, attributes.b, out);
		listener.a(out.toByteArray());
	}
}
