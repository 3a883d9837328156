/*
 * Negative button of the forced-update dialog: it reports UPDATE_REQUIRED for the call's pid and
 * then finishes the screen.
 */
package com.gardatec.android.dialog;

import android.content.DialogInterface;

import com.gardatec.android.service.NetBaseActivity;

/** The user refuses a forced update: the call ends with that answer. */
final class CancelClickListener implements DialogInterface.OnClickListener {
	/**
	 * Also used by ProceedClickListener, so accepting and refusing the update end the call with
	 * the same code.
	 */
	static final String UPDATE_REQUIRED = "66200005";

	private final NetBaseActivity activity;
	private final String pid;

	CancelClickListener(NetBaseActivity activity, String pid) {
		this.activity = activity;
		this.pid = pid;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TenpayUtils.returnToService(UPDATE_REQUIRED, "Update Required", "", pid);
		activity.finish();
	}
}
