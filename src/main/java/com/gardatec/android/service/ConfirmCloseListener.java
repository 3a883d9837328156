/*
 * Dialog button on the online-bank confirmation screen: dismisses the dialog, then finishes the
 * screen without setting a result or reporting to the caller.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/** The bank gave no result: closes the confirmation screen. */
final class ConfirmCloseListener implements DialogInterface.OnClickListener {
	final PayBankConfirmActivity activity;

	ConfirmCloseListener(final PayBankConfirmActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
		activity.finish();
	}
}
