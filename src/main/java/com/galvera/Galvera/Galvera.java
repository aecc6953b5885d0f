package com.galvera.Galvera;

import android.app.Activity;

import com.galvera.Galvera.communication.c_2;
import com.galvera.Galvera.view.GalveraSocialActivity;

public class Galvera {
	/**
	 * Closes the current Galvera screen with 50100.
	 */
	public static void hideGalvera() {
		Activity current = c_2.b();
		if (current instanceof GalveraSocialActivity) {
			((GalveraSocialActivity) current).a(50100);
		}
	}
}
