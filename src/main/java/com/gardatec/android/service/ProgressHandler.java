/*
 * Runs on the main thread and turns download reports into changes on the download screen. Total
 * and progress values go to the activity's setters; a failure swaps the progress views for the
 * error text.
 */
package com.gardatec.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Carries DownloadWorker's reports to the download screen: 0 total size, 1 bytes so far, 2 failure.
 */
class ProgressHandler extends Handler {
	static final int TOTAL = 0;
	static final int PROGRESS = 1;
	static final int FAILED = 2;

	private final DownloadDialogActivity activity;

	ProgressHandler(DownloadDialogActivity activity) {
		// The handler is bound to the main looper, so messages sent from a worker thread update
		// views on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case TOTAL:
			// For TOTAL and PROGRESS, msg.obj must be a Double; any other type throws
			// ClassCastException.
			activity.setTotalSize((Double) msg.obj);
			break;
		case PROGRESS:
			activity.updateProgress((Double) msg.obj);
			break;
		// Unknown what values fall through the switch and are ignored.
		case FAILED:
			activity.titleView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
			activity.progressLayout.setVisibility(View.GONE);
			activity.errorView.setVisibility(View.VISIBLE);
			activity.errorView.setText(2131099900);
			break;
		}
	}
}
