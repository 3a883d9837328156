package com.gardatec.android.service;

/** "Next", a moment after the soft keyboard was hidden: runs the login as the login button does. */
final class LoginRunnable implements Runnable {
	private final LoginActivity activity;

	LoginRunnable(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.onClick(activity.mobileButton);
	}
}
