/*
 * Confirm button on the phone-card screen: starts progress step 1 without a message resource; the
 * card fields are not checked here.
 */
package com.gardatec.android.service;

import android.view.View;

/** Charges the card (request 1). */
final class ConfirmChargeClickListener implements View.OnClickListener {
	final RechargePhoneCardActivity activity;

	ConfirmChargeClickListener(final RechargePhoneCardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.showProgressWithMessage(1, -1);
	}
}
