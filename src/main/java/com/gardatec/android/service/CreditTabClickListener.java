/*
 * Switches the cashier to pay mode 2. If the session has no bind-bank query yet, request 5 fetches
 * it behind a progress dialog; otherwise loadCreditBanks fills the picker.
 */
package com.gardatec.android.service;

import android.view.View;

/** Credit-card quick pay: the bound cards, fetched once. */
final class CreditTabClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	CreditTabClickListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.payMode = 2;
		activity.updateTabs();
		// session must be non-null by the time this tab is tapped.
		if (activity.session.getBindBankQuery() == null) {
			activity.showProgressWithMessage(5, com.jedigames.p16.shoumeng_juhe2.R.id.getui_big_notification_icon);
		} else {
			activity.loadCreditBanks();
		}
	}
}
