/*
 * Only passes the register screen and the keyboard on to PasswordTouchListener.
 */
package com.gardatec.android.service;

import com.gardatec.android.view.MyKeyboard;

/**
 * A touch on a password field shows the plug-in keyboard; the system IME stays away.
 */
class AccountTouchListener extends PasswordTouchListener {
	AccountTouchListener(RegisterActivity activity, MyKeyboard keyboard) {
		super(activity, keyboard);
	}
}
