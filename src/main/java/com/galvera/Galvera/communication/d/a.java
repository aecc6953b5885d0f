package com.galvera.Galvera.communication.d;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galvera.Galvera.c.f;
import com.galvera.Galvera.communication.k;

/**
 * Mail intents.
 */
public class a {
	/**
	 * A mailto: intent with the mail's fields that are given.
	 */
	public static Intent a(f mail) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		if (mail.a != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, mail.a.split("\\s*,\\s*"));
		}
		if (mail.d != null) {
			intent.putExtra(Intent.EXTRA_CC, mail.d.split("\\s*,\\s*"));
		}
		if (mail.e != null) {
			intent.putExtra(Intent.EXTRA_BCC, mail.e.split("\\s*,\\s*"));
		}
		if (mail.b != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, mail.b);
		}
		if (mail.c != null) {
			intent.putExtra(Intent.EXTRA_TEXT, mail.c);
		}
		return intent;
	}

	public static void a(Intent chooser, final b callback) {
		com.galvera.Galvera.view.f.a(chooser, new k() {
			@Override
			public void a(int resultCode, Intent requestedModeData, Bundle resultData) {
				callback.a();
			}
		});
	}
}
