/*
 * Positive button of the bank screen's leave dialog: dismisses the dialog, then finishes the
 * activity without setting a result.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/** Leaves the bank recharge. */
final class BankExitConfirmListener implements DialogInterface.OnClickListener {
	final RechargeBankActivity activity;

	BankExitConfirmListener(final RechargeBankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// The dialog is dismissed before finish so it is not left attached to a closing activity.
		dialog.dismiss();
		activity.finish();
	}
}
