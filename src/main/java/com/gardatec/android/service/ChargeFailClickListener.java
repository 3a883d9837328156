/*
 * Dialog button after a refused phone card: hides the confirmation layout and shows the input
 * layout again, keeping the screen open.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;
import android.view.View;

/** Card refused: back to the input view to try another card. */
final class ChargeFailClickListener implements DialogInterface.OnClickListener {
	final RechargePhoneCardActivity activity;

	ChargeFailClickListener(final RechargePhoneCardActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		activity.confirmLayout.setVisibility(View.GONE);
		activity.inputLayout.setVisibility(View.VISIBLE);
	}
}
