/*
 * Negative button of the start screen's account prompt: reports the user-cancel code to the
 * calling service under the given pid, then finishes the activity.
 */
package com.gardatec.android.service;

import android.app.Activity;
import android.content.DialogInterface;

import com.gardatec.android.dialog.TenpayUtils;

/** No to "register with this account?": the caller is told the user cancelled. */
final class CancelClickListener implements DialogInterface.OnClickListener {
	/**
	 * Shared with ExitConfirmListener, which reports the same code.
	 */
	static final String USER_CANCEL = "66200003";

	private final Activity activity;
	private final String pid;

	CancelClickListener(StartActivity activity) {
		// Short form for StartActivity that takes the pid from its callingPid.
		this(activity, activity.callingPid);
	}

	CancelClickListener(Activity activity, String pid) {
		this.activity = activity;
		this.pid = pid;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TenpayUtils.returnToService(USER_CANCEL, "User Cancel", "", pid);
		activity.finish();
	}
}
