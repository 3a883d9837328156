/*
 * Pay button of the cashier: calls onPayClicked, the same entry point ConfirmKeyListener uses for
 * Enter in the password box.
 */
package com.gardatec.android.service;

import android.view.View;

final class FastPayButtonClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	FastPayButtonClickListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.onPayClicked();
	}
}
