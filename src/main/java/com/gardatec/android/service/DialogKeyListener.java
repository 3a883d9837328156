/*
 * A bare subclass whose constructor ignores the activity; its behaviour comes wholly from
 * BackKeyIgnoreListener.
 */
package com.gardatec.android.service;

import com.gardatec.android.dialog.BackKeyIgnoreListener;

/** Keeps Back from closing the cashier's card error dialog. */
final class DialogKeyListener extends BackKeyIgnoreListener {
	DialogKeyListener(final PayCenterActivity activity) {
	}
}
