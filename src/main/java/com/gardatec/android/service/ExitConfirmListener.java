package com.gardatec.android.service;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Leave" in a screen's exit confirmation: closes the screen.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	ExitConfirmListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
