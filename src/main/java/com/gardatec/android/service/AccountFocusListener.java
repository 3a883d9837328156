package com.gardatec.android.service;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.gardatec.android.view.MyKeyboard;

/**
 * Opens the plug-in keyboard for the focused password field instead of the system IME.
 */
class AccountFocusListener implements View.OnFocusChangeListener {
	final RegisterActivity activity;
	final MyKeyboard keyboard;

	AccountFocusListener(RegisterActivity activity, MyKeyboard keyboard) {
		this.activity = activity;
		this.keyboard = keyboard;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			showKeyboard(v);
		}
	}

	final void showKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		keyboard.setEditor((EditText) v);
		keyboard.setVisibility(View.VISIBLE);
	}
}
