package com.gardatec.android.service;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps Back from closing the cashier's card error dialog. */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
	final PayCenterActivity activity;

	DialogKeyListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
