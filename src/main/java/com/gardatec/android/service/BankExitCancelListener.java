/*
 * The constructor ignores its activity, so closing the dialog comes entirely from
 * CloseDialogListener.
 */
package com.gardatec.android.service;

import com.gardatec.android.dialog.CloseDialogListener;

/** Stays on the bank page. */
final class BankExitCancelListener extends CloseDialogListener {
	BankExitCancelListener(final RechargeBankActivity activity) {
	}
}
