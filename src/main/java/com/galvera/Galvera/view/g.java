package com.galvera.Galvera.view;

import android.content.Intent;
import android.net.Uri;

import com.galvera.Galvera.device.GalveraDevice;

/**
 * Launches the game's app when installed, else opens its store page.
 */
public class g implements Runnable {
	private final com.galvera.Galvera.c.h a;

	public g(com.galvera.Galvera.c.h game) {
		a = game;
	}

	@Override
	public void run() {
		if (GalveraDevice.isInstalled(a.e)) {
			Activities.launch(a.e);
		} else {
			Activities.start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + a.e)));
		}
	}
}
