/*
 * Hides the in-app keyboard when Enter arrives on a password box and consumes that key.
 */
package com.gardatec.android.service;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.gardatec.android.view.MyKeyboard;

/** Enter in a payment password box closes the in-app keyboard. */
final class PasswordKeyListener implements View.OnKeyListener {
	private final MyKeyboard keyboard;

	PasswordKeyListener(PayCenterActivity activity) {
		this(activity, activity.keyboard);
	}

	PasswordKeyListener(Activity activity, MyKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Other keys return false so the view handles them normally; the event's action is not
		// checked, so both down and up of Enter are consumed.
		if (keyCode != KeyEvent.KEYCODE_ENTER) {
			return false;
		}
		keyboard.setVisibility(View.GONE);
		return true;
	}
}
