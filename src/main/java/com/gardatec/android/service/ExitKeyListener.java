/*
 * A bare subclass; it ignores the confirmation screen and takes all its behaviour from
 * BackKeyIgnoreListener.
 */
package com.gardatec.android.service;

import com.gardatec.android.dialog.BackKeyIgnoreListener;

/** Keeps Back from closing the non-cancellable leave dialog. */
final class ExitKeyListener extends BackKeyIgnoreListener {
	ExitKeyListener(final PayBankConfirmActivity activity) {
	}
}
