/*
 * Reports success to the activity that started the recharge and closes this screen.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/** Recharged: back to the recharge list, which closes too. */
final class RechargeSuccessClickListener implements DialogInterface.OnClickListener {
	final RechargeYdtActivity activity;

	RechargeSuccessClickListener(final RechargeYdtActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		// setResult is called before finish(), so the starting activity receives RESULT_OK in
		// onActivityResult.
		activity.setResult(RechargeYdtActivity.RESULT_OK);
		activity.finish();
	}
}
