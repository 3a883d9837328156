/*
 * Runs ExecYdtActivity's task 0 through its progress helper, passing -1 as the second argument, as
 * VerifyListener does.
 */
package com.gardatec.android.service;

import android.view.View;

/** Asks for a new SMS code (task 0). */
final class ResendListener implements View.OnClickListener {
	final ExecYdtActivity activity;

	ResendListener(final ExecYdtActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.showProgressWithMessage(0, -1);
	}
}
