/*
 * A dialog button handler that ignores which button was pressed and finishes RechargeYdtActivity.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/** No card to recharge from: closes the screen. */
final class NoBankClickListener implements DialogInterface.OnClickListener {
	final RechargeYdtActivity activity;

	NoBankClickListener(final RechargeYdtActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
