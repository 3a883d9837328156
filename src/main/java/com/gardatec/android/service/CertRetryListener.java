/*
 * Dialog button after a refused code: dismisses the dialog and clears the typed code so the old
 * one is not sent again, then starts step 0 with no message resource.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/**
 * After a refused SMS code: asks for a new code (request 3301) so the application can be sent again.
 */
class CertRetryListener implements DialogInterface.OnClickListener {
	private final GetCertActivity activity;

	CertRetryListener(GetCertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.verifyInput.setText("");
		activity.showProgressWithMessage(0, -1);
	}
}
