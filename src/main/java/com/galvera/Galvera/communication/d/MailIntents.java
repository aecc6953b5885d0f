/*
 * Builds a mailto: send intent from a Mail, adding only the fields that are set. It also starts a
 * given chooser intent and tells the listener when that screen returns.
 */
package com.galvera.Galvera.communication.d;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.galvera.Galvera.c.Mail;
import com.galvera.Galvera.communication.ResultListener;

/**
 * Mail intents.
 */
public class MailIntents {
	/**
	 * A mailto: intent with the mail's fields that are given.
	 */
	public static Intent create(Mail mail) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		if (mail.recipients != null) {
			// The regex drops the spaces around commas, so "ann , bob" becomes ["ann", "bob"].
			intent.putExtra(Intent.EXTRA_EMAIL, mail.recipients.split("\\s*,\\s*"));
		}
		if (mail.cc != null) {
			intent.putExtra(Intent.EXTRA_CC, mail.cc.split("\\s*,\\s*"));
		}
		if (mail.bcc != null) {
			intent.putExtra(Intent.EXTRA_BCC, mail.bcc.split("\\s*,\\s*"));
		}
		if (mail.subject != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, mail.subject);
		}
		if (mail.body != null) {
			intent.putExtra(Intent.EXTRA_TEXT, mail.body);
		}
		return intent;
	}

	public static void start(Intent chooser, final MailListener callback) {
		com.galvera.Galvera.view.Screens.startForResult(chooser, new ResultListener() {
			@Override
			public void onResult(int resultCode, Intent requestedModeData, Bundle resultData) {
				// The result code is ignored, so onReturn fires for any result the screen gives
				// back.
				callback.onReturn();
			}
		});
	}
}
