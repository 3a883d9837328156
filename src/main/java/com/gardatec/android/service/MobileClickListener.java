/*
 * Handles the cancel button by clearing the activity's keepRunning flag and then finishing the
 * activity.
 */
package com.gardatec.android.service;

import android.view.View;

/**
 * Cancel on the download screen: stops the download and closes the screen.
 */
class MobileClickListener implements View.OnClickListener {
	private final DownloadDialogActivity activity;

	MobileClickListener(DownloadDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The flag is cleared before finish(), so it already reads false while the screen closes.
		activity.keepRunning = false;
		activity.finish();
	}
}
