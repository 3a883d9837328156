package com.gardatec.android.service;

import android.view.View;

/** Focus on the mobile quick-pay password: as for the other password boxes. */
final class ConfirmFocusListener implements View.OnFocusChangeListener {
	final PayCenterActivity activity;

	ConfirmFocusListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onFocusChange(final View v, final boolean hasFocus) {
		DebitFocusListener.showKeyboard(activity, v, hasFocus);
	}
}
