/*
 * Delegates to a fresh BankNameClickListener with the same view, so both buttons behave alike and
 * no state is kept here.
 */
package com.gardatec.android.service;

import android.view.View;

/** The button beside the order description: the same order details. */
final class SelectBankClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	SelectBankClickListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		new BankNameClickListener(activity).onClick(v);
	}
}
