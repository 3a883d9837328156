/*
 * Adds nothing: the constructor forwards both arguments to AccountFocusListener, whose behaviour
 * it shares unchanged.
 */
package com.gardatec.android.service;

import com.gardatec.android.view.MyKeyboard;

/**
 * The confirm field's counterpart of AccountFocusListener, on the same keyboard.
 */
class MkeyFocusListener extends AccountFocusListener {

	MkeyFocusListener(RegisterActivity activity, MyKeyboard keyboard) {
		super(activity, keyboard);
	}
}
