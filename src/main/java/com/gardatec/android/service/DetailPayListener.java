/*
 * Finishes the details screen; BankNameClickListener did not close the cashier, so finishing shows
 * it again unchanged.
 */
package com.gardatec.android.service;

import android.view.View;

/** "Pay" on the order details: back to the cashier that opened them. */
final class DetailPayListener implements View.OnClickListener {
	final PayCenterDetailActivity activity;

	DetailPayListener(final PayCenterDetailActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.finish();
	}
}
