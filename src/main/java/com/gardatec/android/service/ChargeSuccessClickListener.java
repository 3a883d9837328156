/*
 * Dialog button after a charged card: finishes the phone-card screen with RESULT_OK, the result
 * the recharge list reacts to.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/** Card charged: back to the recharge list, which closes too. */
final class ChargeSuccessClickListener implements DialogInterface.OnClickListener {
	final RechargePhoneCardActivity activity;

	ChargeSuccessClickListener(final RechargePhoneCardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		activity.setResult(RechargePhoneCardActivity.RESULT_OK);
		activity.finish();
	}
}
