/*
 * Runs ExecYdtActivity's task 1 through the same progress helper that ResendListener uses for task
 * 0.
 */
package com.gardatec.android.service;

import android.view.View;

/** Sends the SMS code to pay (task 1). */
final class VerifyListener implements View.OnClickListener {
	final ExecYdtActivity activity;

	VerifyListener(final ExecYdtActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.showProgressWithMessage(1, -1);
	}
}
