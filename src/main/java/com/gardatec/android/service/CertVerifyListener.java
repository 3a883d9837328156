/*
 * Verify button on GetCertActivity: only starts progress step 1 with no message resource; no input
 * is checked here.
 */
package com.gardatec.android.service;

import android.view.View;

/**
 * Sends the certificate application with the typed SMS code (request 2301).
 */
class CertVerifyListener implements View.OnClickListener {
	private final GetCertActivity activity;

	CertVerifyListener(GetCertActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showProgressWithMessage(1, -1);
	}
}
