/*
 * Retry button of the download screen: does nothing while the worker thread is alive; otherwise it
 * restores the progress views and starts a new DownloadWorker.
 */
package com.gardatec.android.service;

import android.view.View;

/**
 * The download screen's action button: once a download has failed, starts it again.
 */
class CardholderClickListener implements View.OnClickListener {
	private final DownloadDialogActivity activity;

	CardholderClickListener(DownloadDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.downloadThread.isAlive()) {
			return;
		}
		activity.errorView.setVisibility(View.GONE);
		activity.titleView.setVisibility(View.VISIBLE);
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.progressLayout.setVisibility(View.VISIBLE);
		// A finished Thread cannot be started again, so a new worker replaces the old one in the
		// screen's downloadThread field.
		activity.downloadThread = new DownloadWorker(activity, activity.context, activity.progressHandler, activity.downloadUrl);
		activity.downloadThread.start();
	}
}
