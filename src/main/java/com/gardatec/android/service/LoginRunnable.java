/*
 * Posted task that shows LoginActivity's dialog 1; if removeDialog dropped it earlier, the dialog
 * is created again.
 */
package com.gardatec.android.service;

/** The drop-down button, a moment after the soft keyboard was hidden: opens the saved-account list. */
final class LoginRunnable implements Runnable {
	private final LoginActivity activity;

	LoginRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.showDialog(1);
	}
}
