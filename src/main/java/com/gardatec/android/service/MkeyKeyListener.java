/*
 * Adds nothing: the constructor forwards both arguments to AccountKeyListener, whose behaviour it
 * shares unchanged.
 */
package com.gardatec.android.service;

import com.gardatec.android.view.MyKeyboard;

/**
 * The confirm field's counterpart of AccountKeyListener, on the same keyboard.
 */
class MkeyKeyListener extends AccountKeyListener {

	MkeyKeyListener(RegisterActivity activity, MyKeyboard keyboard) {
		super(activity, keyboard);
	}
}
