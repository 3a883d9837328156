/*
 * A main-looper handler for StartActivity: it acts only on what 0, and only while the activity is
 * not finishing, so startNextScreen never runs on a closing screen.
 */
package com.gardatec.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 0 starts StartActivity's first step. */
final class StartHandler extends Handler {
	private final StartActivity activity;

	StartHandler(StartActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && !activity.isFinishing()) {
			activity.startNextScreen();
		}
	}
}
