package com.gardatec.android.service;

import android.view.MotionEvent;
import android.view.View;

import com.gardatec.android.view.MyKeyboard;

/**
 * A touch on a password field focuses it and shows the plug-in keyboard; the system IME stays away.
 */
class AccountTouchListener extends AccountFocusListener implements View.OnTouchListener {

	AccountTouchListener(RegisterActivity activity, MyKeyboard keyboard) {
		super(activity, keyboard);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.requestFocus();
			showKeyboard(v);
		}
		return true;
	}
}
