/*
 * Opens the in-app keyboard on touch by reusing the focus handler.
 */
package com.gardatec.android.service;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.gardatec.android.view.MyKeyboard;

/** A tap on a payment password box brings up the in-app keyboard. */
class PasswordTouchListener extends PasswordFocusListener implements View.OnTouchListener {
	PasswordTouchListener(PayCenterActivity activity) {
		super(activity);
	}

	PasswordTouchListener(Activity activity, MyKeyboard keyboard) {
		super(activity, keyboard);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only finger-up counts, treated as gained focus; returning false still lets the EditText
		// handle the touch itself.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			onFocusChange(v, true);
		}
		return false;
	}
}
