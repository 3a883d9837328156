/*
 * Stores the chosen row's index, number and type in the screen's pending fields before starting
 * step 1, so they are in place when it runs; these fields hold only one pending unbind at a time.
 */
package com.gardatec.android.service;

import android.view.View;

import com.gardatec.android.models.Cert;

/**
 * Unbinds (deletes) the certificate of one list row (request 2305).
 */
class CertUnbindClickListener implements View.OnClickListener {
	private final CertManagerActivity activity;
	private final int position;

	CertUnbindClickListener(CertManagerActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Cert cert = activity.certQuery.getCerts().get(position);
		activity.pendingIndex = position;
		activity.pendingCertNo = cert.cn;
		activity.certType = cert.crt_type;
		activity.showProgressWithMessage(1, -1);
	}
}
