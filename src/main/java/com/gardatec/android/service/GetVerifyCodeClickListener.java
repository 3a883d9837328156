/*
 * Button on the quick-pay card screen that starts progress step 2 without a message resource;
 * nothing here limits repeated presses.
 */
package com.gardatec.android.service;

import android.view.View;

/** Sends the SMS code again (request 2). */
final class GetVerifyCodeClickListener implements View.OnClickListener {
	final RechargeYdtActivity activity;

	GetVerifyCodeClickListener(final RechargeYdtActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.showProgressWithMessage(2, -1);
	}
}
