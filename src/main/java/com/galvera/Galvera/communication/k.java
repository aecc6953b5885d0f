package com.galvera.Galvera.communication;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives a screen's result; resultData is never null.
 */
public interface k {
	void a(int resultCode, Intent requestedModeData, Bundle resultData);
}
