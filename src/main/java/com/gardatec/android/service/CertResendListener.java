/*
 * Button handler on GetCertActivity that starts progress step 0 with no message resource (-1); no
 * input is checked here.
 */
package com.gardatec.android.service;

import android.view.View;

/**
 * Asks for a new SMS code (request 3301).
 */
class CertResendListener implements View.OnClickListener {
	private final GetCertActivity activity;

	CertResendListener(GetCertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showProgressWithMessage(0, -1);
	}
}
