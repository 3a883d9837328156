/*
 * Only passes the register screen and the keyboard on to PasswordFocusListener.
 */
package com.gardatec.android.service;

import com.gardatec.android.view.MyKeyboard;

/**
 * Opens the plug-in keyboard for the focused password field instead of the system IME.
 */
class AccountFocusListener extends PasswordFocusListener {
	AccountFocusListener(RegisterActivity activity, MyKeyboard keyboard) {
		super(activity, keyboard);
	}
}
