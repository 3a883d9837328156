/*
 * Adds nothing to AccountTouchListener; every touch is handled there with the given activity and
 * keyboard.
 */
package com.gardatec.android.service;

import com.gardatec.android.view.MyKeyboard;

/**
 * The confirm field's counterpart of AccountTouchListener, on the same keyboard.
 */
class MkeyTouchListener extends AccountTouchListener {

	MkeyTouchListener(RegisterActivity activity, MyKeyboard keyboard) {
		super(activity, keyboard);
	}
}
