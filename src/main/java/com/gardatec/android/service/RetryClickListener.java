/*
 * Keeps the server's retcode and retmsg from a refused verification, and returns them when the
 * dialog is confirmed.
 */
package com.gardatec.android.service;

import android.content.Context;
import android.content.DialogInterface;

import com.gardatec.android.dialog.TenpayUtils;

/** OK of a refused verification: the server's code and message go back to the caller, who may call again. */
final class RetryClickListener implements DialogInterface.OnClickListener {
	private final StartActivity activity;
	private final String retcode;
	private final String retmsg;

	RetryClickListener(StartActivity activity, String retcode, String retmsg, Context context) {
		this.activity = activity;
		this.retcode = retcode;
		this.retmsg = retmsg;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// callingPid selects which waiting TenpayService.call gets the result; the third value is
		// passed empty and the activity closes right after.
		TenpayUtils.returnToService(retcode, retmsg, "", activity.callingPid);
		activity.finish();
	}
}
