/*
 * Dialog button that reuses the mobile tab's own click logic by running a new
 * MobileTabClickListener on activity.mobileTab, so the switch behaves exactly like tapping that
 * tab.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/** OK on "no bound card, but unbound quick-pay cards": goes to the new-card quick pay. */
final class ConfirmPositiveListener implements DialogInterface.OnClickListener {
	final PayCenterActivity activity;

	ConfirmPositiveListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		new MobileTabClickListener(activity).onClick(activity.mobileTab);
	}
}
