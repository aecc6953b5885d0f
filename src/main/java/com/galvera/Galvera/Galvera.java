/*
 * Closes the social screen when it is the activity CurrentActivity reports, and does nothing for
 * any other activity or when there is none.
 */
package com.galvera.Galvera;

import android.app.Activity;

import com.galvera.Galvera.communication.CurrentActivity;
import com.galvera.Galvera.view.GalveraSocialActivity;

public class Galvera {
	/**
	 * Closes the current Galvera screen with 50100.
	 */
	public static void hideGalvera() {
		Activity current = CurrentActivity.get();
		if (current instanceof GalveraSocialActivity) {
			((GalveraSocialActivity) current).close(50100);
		}
	}
}
