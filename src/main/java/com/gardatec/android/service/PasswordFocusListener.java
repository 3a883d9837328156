/*
 * Ties a password box's focus to the in-app keyboard. On gaining focus, the box becomes the
 * keyboard's editor and the system soft input is hidden; on losing focus, the keyboard is hidden.
 */
package com.gardatec.android.service;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gardatec.android.view.MyKeyboard;

/** Focus on a payment password box: the in-app keyboard types into it, the system IME stays hidden. */
class PasswordFocusListener implements View.OnFocusChangeListener {
	final Activity activity;
	final MyKeyboard keyboard;

	/**
	 * Reads PayCenterActivity.keyboard once, here, so that field must already be set when the
	 * listener is built.
	 */
	PasswordFocusListener(PayCenterActivity activity) {
		this(activity, activity.keyboard);
	}

	PasswordFocusListener(Activity activity, MyKeyboard keyboard) {
		this.activity = activity;
		this.keyboard = keyboard;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// The cast assumes the listener is attached only to EditText views; any other view
			// throws ClassCastException.
			keyboard.setEditor((EditText) v);
			((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		// Runs for both gain and loss of focus; losing focus hides the keyboard but does not
		// change its editor.
		keyboard.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
	}
}
