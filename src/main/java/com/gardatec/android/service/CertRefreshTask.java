/*
 * Meant to be posted to the screen; the session check runs when the task runs, not when it is
 * created.
 */
package com.gardatec.android.service;

/**
 * Fetches the certificate list of the screen; without a session the screen only shows its error.
 */
class CertRefreshTask implements Runnable {
	private final CertManagerActivity activity;

	CertRefreshTask(CertManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.session != null) {
			activity.queryCerts();
		}
	}
}
