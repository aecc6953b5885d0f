/*
 * Runnable that opens a game's app by its bundle id when installed, or otherwise a market details
 * page for that same id.
 */
package com.galvera.Galvera.view;

import android.content.Intent;
import android.net.Uri;

import com.galvera.Galvera.device.GalveraDevice;

/**
 * Launches the game's app when installed, else opens its store page.
 */
public class GameLauncher implements Runnable {
	private final com.galvera.Galvera.c.Game game;

	public GameLauncher(com.galvera.Galvera.c.Game game) {
		this.game = game;
	}

	@Override
	public void run() {
		if (GalveraDevice.isInstalled(game.bundle)) {
			Activities.launch(game.bundle);
		} else {
			// The bundle id goes unencoded into the market URI query.
			Activities.start(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game.bundle)));
		}
	}
}
