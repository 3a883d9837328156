/*
 * Negative button on the certificate screen's dialog: dismisses the dialog, then finishes
 * GetCertActivity without setting a result.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/**
 * Gives up the certificate application and closes the screen.
 */
class CertCancelListener implements DialogInterface.OnClickListener {
	private final GetCertActivity activity;

	CertCancelListener(GetCertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
