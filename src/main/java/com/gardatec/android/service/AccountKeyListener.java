/*
 * Key listener for password fields on the register screen.
 */
package com.gardatec.android.service;

import android.view.KeyEvent;
import android.view.View;

import com.gardatec.android.view.MyKeyboard;

/**
 * Back on a password field first hides the plug-in keyboard when it shows.
 */
class AccountKeyListener implements View.OnKeyListener {
	final MyKeyboard keyboard;

	AccountKeyListener(RegisterActivity activity, MyKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Both the down and the up event of Back are consumed while the keyboard shows, so neither
		// reaches the screen, and the keyboard hides on the up event. Back with the keyboard
		// hidden returns false and acts normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyboard.getVisibility() == View.VISIBLE) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				keyboard.setVisibility(View.GONE);
			}
			return true;
		}
		return false;
	}
}
