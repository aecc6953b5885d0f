/*
 * ImagePicker reads resultData without a null check and relies on the rule above.
 */
package com.galvera.Galvera.communication;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives a screen's result; resultData is never null.
 */
public interface ResultListener {
	void onResult(int resultCode, Intent requestedModeData, Bundle resultData);
}
