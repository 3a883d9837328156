/*
 * Positive button of the start screen's register prompt: opens RegisterActivity with the same
 * CallingPid, then finishes StartActivity so Back does not return to it.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;
import android.content.Intent;

/** Yes to "register with this account?": RegisterActivity takes over the call. */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final StartActivity activity;

	ConfirmClickListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		intent.putExtra("CallingPid", activity.callingPid);
		activity.startActivity(intent);
		activity.finish();
	}
}
