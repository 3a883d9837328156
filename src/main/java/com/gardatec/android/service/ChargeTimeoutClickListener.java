/*
 * Dialog button when no charge result came: finishes the phone-card screen without setting a
 * result, so its starter sees RESULT_CANCELED.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/** No result in time: leaves the screen. */
final class ChargeTimeoutClickListener implements DialogInterface.OnClickListener {
	final RechargePhoneCardActivity activity;

	ChargeTimeoutClickListener(final RechargePhoneCardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
