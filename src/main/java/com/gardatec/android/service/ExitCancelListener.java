package com.gardatec.android.service;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * "Stay" in a screen's exit confirmation.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {

	ExitCancelListener(Activity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
