/*
 * Switches the cashier to pay mode 3 and refreshes the tabs, then either loads the bank list or
 * applies the current bank choice.
 */
package com.gardatec.android.service;

import android.view.View;

/** Mobile quick pay: the banks, fetched once; the chosen bank decides mode 3 or 4. */
final class MobileTabClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	MobileTabClickListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.payMode = 3;
		activity.updateTabs();
		// A null ydtBankQuery means no bank list yet, so task 4 runs; otherwise
		// YdtBankPickerListener may change payMode to 4 for a bound card.
		if (activity.ydtBankQuery == null) {
			activity.showProgressWithMessage(4, com.jedigames.p16.shoumeng_juhe2.R.id.getui_big_notification_icon);
		} else {
			new YdtBankPickerListener(activity).onItemsChanged();
		}
	}
}
