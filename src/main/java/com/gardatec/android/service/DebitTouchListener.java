package com.gardatec.android.service;

import android.view.MotionEvent;
import android.view.View;

/** A tap on the password box brings up the soft keyboard. */
final class DebitTouchListener implements View.OnTouchListener {
	final PayCenterActivity activity;

	DebitTouchListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final boolean onTouch(final View v, final MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			DebitFocusListener.showKeyboard(activity, v, true);
		}
		return false;
	}
}
