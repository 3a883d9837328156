/*
 * Cancel listener on LoginActivity's dialog 1: removeDialog drops the cached dialog instance, so
 * the next showDialog(1) builds it afresh.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/** The saved-account drop-down was closed: it is built anew, with the current list, next time. */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
	private final LoginActivity activity;

	DialogCancelListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.removeDialog(1);
	}
}
