/*
 * All behaviour comes from BackKeyIgnoreListener; this subclass adds no state or logic.
 */
package com.gardatec.android.service;

import com.gardatec.android.dialog.BackKeyIgnoreListener;

/** Keeps Back from closing the countdown dialog. */
final class ProgressKeyListener extends BackKeyIgnoreListener {
	ProgressKeyListener(final RechargePhoneCardActivity activity) {
	}
}
