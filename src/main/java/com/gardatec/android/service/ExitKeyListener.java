package com.gardatec.android.service;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps Back from closing the non-cancellable leave dialog. */
final class ExitKeyListener implements DialogInterface.OnKeyListener {
	final PayBankConfirmActivity activity;

	ExitKeyListener(final PayBankConfirmActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
