package com.gardatec.android.service;

/**
 * Fetches the certificate list of the screen.
 */
class CertRefreshTask implements Runnable {
	private final CertManagerActivity activity;

	CertRefreshTask(CertManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.queryCerts();
	}
}
