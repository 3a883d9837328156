/*
 * TextWatcher that enables or disables the login screen's mobileButton.
 */
package com.gardatec.android.service;

import android.text.Editable;
import android.text.TextWatcher;

/** Login may be pressed only while both the account and the password are filled in. */
class AccountWatcher implements TextWatcher {
	private final LoginActivity activity;

	AccountWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Checks both fields after every edit, not only the edited one, so clearing either field
		// disables the button and filling the second enables it.
		boolean filled = activity.accountInput.length() > 0 && activity.passwordInput.length() > 0;
		activity.mobileButton.setEnabled(filled);
	}
}
