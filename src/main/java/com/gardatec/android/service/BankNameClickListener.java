/*
 * Tapping the bank name opens PayCenterDetailActivity, forwarding the caller's pid as CallingPid;
 * the cashier is not finished and stays beneath it.
 */
package com.gardatec.android.service;

import android.content.Intent;
import android.view.View;

/** Opens the order details. */
final class BankNameClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	BankNameClickListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		Intent intent = new Intent(activity, PayCenterDetailActivity.class);
		intent.putExtra("CallingPid", activity.callingPid);
		activity.startActivity(intent);
	}
}
