/*
 * Positive button of the forced-update dialog.
 */
package com.gardatec.android.dialog;

import android.content.DialogInterface;

import com.gardatec.android.service.NetBaseActivity;

/** OK of the forced update: the new client is downloaded, and this call ends as the update requires. */
final class ProceedClickListener implements DialogInterface.OnClickListener {
	private final NetBaseActivity activity;
	private final String url;
	private final String md5;
	private final String pid;

	ProceedClickListener(NetBaseActivity activity, String url, String md5, String pid) {
		this.activity = activity;
		this.url = url;
		this.md5 = md5;
		this.pid = pid;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The download screen is started from this activity first. The call is then ended with
		// UPDATE_REQUIRED and the screen finished, so accepting the update also ends the payment.
		ConfirmSmsListener.startDownload(activity, url, md5);
		TenpayUtils.returnToService(CancelClickListener.UPDATE_REQUIRED, "Update Required", "", pid);
		activity.finish();
	}
}
