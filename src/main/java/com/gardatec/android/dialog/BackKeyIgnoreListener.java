/*
 * Returning true for Back consumes it, so the dialog never reaches its own cancel-on-back; every
 * other key returns false and is handled as usual.
 */
package com.gardatec.android.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Takes the Back key away from a dialog that may not be cancelled. */
public class BackKeyIgnoreListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
