package com.gardatec.android.service;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/** Focus on the quick-pay password: the soft keyboard types into it, the system IME stays hidden. */
final class DebitFocusListener implements View.OnFocusChangeListener {
	final PayCenterActivity activity;

	DebitFocusListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onFocusChange(final View v, final boolean hasFocus) {
		showKeyboard(activity, v, hasFocus);
	}

	static void showKeyboard(final PayCenterActivity activity, final View v, final boolean show) {
		if (show) {
			activity.keyboard.setEditor((EditText) v);
			((InputMethodManager) activity.getSystemService(PayCenterActivity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		activity.keyboard.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
