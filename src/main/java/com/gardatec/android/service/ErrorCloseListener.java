/*
 * Dialog button on StartActivity: passes mCl_Login's retcode and retmsg unchanged to
 * TenpayUtils.returnToService under the calling pid, then finishes; mCl_Login must be set before
 * this dialog is shown.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

import com.gardatec.android.dialog.TenpayUtils;

/** OK when the login is no longer valid: the caller gets the server's code and message, and the flow ends. */
final class ErrorCloseListener implements DialogInterface.OnClickListener {
	private final StartActivity activity;

	ErrorCloseListener(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TenpayUtils.returnToService(activity.mCl_Login.retcode, activity.mCl_Login.retmsg, "", activity.callingPid);
		activity.finish();
	}
}
