/*
 * Key listener for the cashier's password box: Enter calls onPayClicked on release and is
 * consumed; its down event and every other key are passed on.
 */
package com.gardatec.android.service;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the password box pays. */
final class ConfirmKeyListener implements View.OnKeyListener {
	final PayCenterActivity activity;

	ConfirmKeyListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			activity.onPayClicked();
			return true;
		}
		return false;
	}
}
