/*
 * Reuses AccountWatcher unchanged, so both fields follow one enabling rule.
 */
package com.gardatec.android.service;

/** Login may be pressed only while both the account and the password are filled in. */
final class PasswordWatcher extends AccountWatcher {
	PasswordWatcher(LoginActivity activity) {
		super(activity);
	}
}
