/*
 * Positive button of the optional-update dialog: it starts DownloadDialogActivity with the URL and
 * MD5, and the current screen stays open.
 */
package com.gardatec.android.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardatec.android.service.DownloadDialogActivity;
import com.gardatec.android.service.NetBaseActivity;

/** OK of the optional update: the new client is downloaded. */
final class ConfirmSmsListener implements DialogInterface.OnClickListener {
	private final NetBaseActivity activity;
	private final String url;
	private final String md5;

	ConfirmSmsListener(NetBaseActivity activity, String url, String md5, String pid) {
		this.activity = activity;
		this.url = url;
		this.md5 = md5;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		startDownload(activity, url, md5);
	}

	/**
	 * Static so that ProceedClickListener starts the same download. The values travel as the
	 * extras "download_url" and "md5", and a null url or md5 is passed on as it is.
	 */
	static void startDownload(NetBaseActivity activity, String url, String md5) {
		Intent intent = new Intent(activity, DownloadDialogActivity.class);
		intent.putExtra("download_url", url);
		intent.putExtra("md5", md5);
		activity.startActivity(intent);
	}
}
