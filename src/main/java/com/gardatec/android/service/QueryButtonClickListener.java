/*
 * Opens RechargeActivity with the caller's pid and the shortfall, and expects a result back.
 */
package com.gardatec.android.service;

import android.content.Intent;
import android.view.View;

/** Balance too low: the recharge list, for result 2 (the balance is queried again on return). */
final class QueryButtonClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	QueryButtonClickListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		Intent intent = new Intent(activity, RechargeActivity.class);
		intent.putExtra("CallingPid", activity.callingPid);
		// The shortfall is sent exactly as differenceView displays it, so that text's format is
		// what RechargeActivity receives as money.
		intent.putExtra("money", activity.differenceView.getText().toString());
		activity.startActivityForResult(intent, 2);
	}
}
