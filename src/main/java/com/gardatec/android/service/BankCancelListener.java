/*
 * Swaps the bank screen's two views: the result layout is hidden and the amount input layout shown
 * again, without closing the activity.
 */
package com.gardatec.android.service;

import android.view.View;

/** Leaves the bank page for the amount form. */
final class BankCancelListener implements View.OnClickListener {
	final RechargeBankActivity activity;

	BankCancelListener(final RechargeBankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.resultLayout.setVisibility(View.GONE);
		activity.inputLayout.setVisibility(View.VISIBLE);
	}
}
