/*
 * Dialog button on the online-bank confirmation that only dismisses; the screen stays open and
 * nothing is queried from here.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/** Not paid yet: dismiss, so the payment can be queried again. */
final class ConfirmRetryListener implements DialogInterface.OnClickListener {
	final PayBankConfirmActivity activity;

	ConfirmRetryListener(final PayBankConfirmActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
