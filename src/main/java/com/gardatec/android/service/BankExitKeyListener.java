/*
 * Key listener for the leave dialog that consumes every Back event and passes all other keys on.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back on the leave dialog only closes the dialog. */
final class BankExitKeyListener implements DialogInterface.OnKeyListener {
	final RechargeBankActivity activity;

	BankExitKeyListener(final RechargeBankActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// Both the down and the up event are consumed, but only the release dismisses, so one
		// press closes the dialog once.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
		}
		return true;
	}
}
