/*
 * Dialog button that dismisses the dialog, reports a user cancel when a pid is held, then finishes
 * the screen.
 */
package com.gardatec.android.service;

import android.app.Activity;
import android.content.DialogInterface;

import com.gardatec.android.dialog.TenpayUtils;

/**
 * "Leave" in a screen's exit confirmation: closes the screen. Leaving the online-bank confirmation
 * (the cashier is closed by then) also tells the caller the user cancelled.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final String pid;

	ExitConfirmListener(Activity activity) {
		this.activity = activity;
		// A null pid marks the general form, which reports nothing.
		this.pid = null;
	}

	/**
	 * The overload is chosen at compile time: only a reference typed as PayBankConfirmActivity
	 * gets this reporting form.
	 */
	ExitConfirmListener(PayBankConfirmActivity activity) {
		this.activity = activity;
		this.pid = activity.callingPid;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (pid != null) {
			TenpayUtils.returnToService(CancelClickListener.USER_CANCEL, "User Cancel", "", pid);
		}
		activity.finish();
	}
}
