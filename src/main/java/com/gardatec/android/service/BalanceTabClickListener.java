/*
 * Switches the cashier to pay mode 0, the balance tab, then redraws the tabs to match.
 */
package com.gardatec.android.service;

import android.view.View;

final class BalanceTabClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	BalanceTabClickListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.payMode = 0;
		activity.updateTabs();
	}
}
