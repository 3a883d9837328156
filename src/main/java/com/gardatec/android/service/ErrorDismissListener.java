/*
 * A bare subclass: it ignores the cashier, and CloseDialogListener supplies all its behaviour.
 */
package com.gardatec.android.service;

import com.gardatec.android.dialog.CloseDialogListener;

/** Closes the cashier's card error dialog. */
final class ErrorDismissListener extends CloseDialogListener {
	ErrorDismissListener(final PayCenterActivity activity) {
	}
}
