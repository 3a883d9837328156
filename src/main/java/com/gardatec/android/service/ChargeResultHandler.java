/*
 * Main-thread handler that drives a once-a-second countdown; only message 0 counts. Each tick
 * lowers activity.countdown, rewrites the dialog text and schedules itself again while the count
 * is above zero.
 */
package com.gardatec.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jedigames.p16.shoumeng_juhe2.R;

/** Each second: counts down in the dialog and asks for the charge result (request 2), until 0. */
final class ChargeResultHandler extends Handler {
	final RechargePhoneCardActivity activity;

	ChargeResultHandler(final RechargePhoneCardActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 0) {
			return;
		}
		activity.countdown--;
		activity.countdownDialog.setMessage(activity.getString(2131099810) + activity.countdown
				+ activity.getString(R.id.my_webview));
		activity.cancelRequest();
		if (activity.countdown > 0) {
			// With countdown 3 the ticks show 2, 1 and 0, and the third tick stops rescheduling.
			sendEmptyMessageDelayed(0, 1000);
		}
	}
}
