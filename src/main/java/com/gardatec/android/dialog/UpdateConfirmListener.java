/*
 * Positive button of the leave dialog: it sends USER_CANCEL with "User Cancel" for pid, then
 * finishes the screen, so context must be an Activity.
 */
package com.gardatec.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/** OK of "leave this payment?": the caller is told the user cancelled, and the screen closes. */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	/**
	 * The code the caller receives when the user abandons the payment.
	 */
	static final String USER_CANCEL = "66200003";

	private final String pid;
	private final Context context;

	UpdateConfirmListener(String pid, Context context) {
		this.pid = pid;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TenpayUtils.returnToService(USER_CANCEL, "User Cancel", "", pid);
		((Activity) context).finish();
	}
}
