package com.gardatec.android.service;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keeps Back from closing the countdown dialog. */
final class ProgressKeyListener implements DialogInterface.OnKeyListener {
	final RechargePhoneCardActivity activity;

	ProgressKeyListener(final RechargePhoneCardActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
