/*
 * Selection listener on the bound-card picker that clears the cashier's bindGate, so a gate from
 * the previously chosen card is never reused.
 */
package com.gardatec.android.service;

import com.gardatec.android.view.SelectionListener;

/** Another bound card was chosen: its gate is fetched again at pay time. */
final class CreditBankPickerListener implements SelectionListener {
	final PayCenterActivity activity;

	CreditBankPickerListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onItemsChanged() {
		activity.bindGate = null;
	}
}
