/*
 * Positive button of a message dialog: it sends the stored code and message back for pid with an
 * empty third value, then finishes the screen.
 */
package com.gardatec.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/** OK of the message dialog: the error goes back to the caller and the screen closes. */
final class ConfirmPaymentListener implements DialogInterface.OnClickListener {
	private final String code;
	private final String msg;
	private final String pid;
	private final Context context;

	/**
	 * context must be an Activity, because onClick casts it in order to finish it.
	 */
	ConfirmPaymentListener(String code, String msg, String pid, Context context) {
		this.code = code;
		this.msg = msg;
		this.pid = pid;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TenpayUtils.returnToService(code, msg, "", pid);
		((Activity) context).finish();
	}
}
