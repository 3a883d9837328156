package com.gardatec.android.service;

import android.content.DialogInterface;

/** Stays on the bank page. */
final class BankExitCancelListener implements DialogInterface.OnClickListener {
	final RechargeBankActivity activity;

	BankExitCancelListener(final RechargeBankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
