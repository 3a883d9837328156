/*
 * Starts AgreementActivity from the cashier with no extras; the cashier stays beneath it in the
 * back stack.
 */
package com.gardatec.android.service;

import android.content.Intent;
import android.view.View;

/** Opens the quick-pay protocol (AgreementActivity's own page). */
final class ProtocolClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	ProtocolClickListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.startActivity(new Intent(activity, AgreementActivity.class));
	}
}
