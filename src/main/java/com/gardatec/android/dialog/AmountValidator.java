/*
 * Input checks that return 0 or a string resource id, so callers test for non-zero and show that
 * text.
 */
package com.gardatec.android.dialog;

import com.jedigames.p16.shoumeng_juhe2.R;

/** Checks of the account and password a user types: 0 when fine, else the id of the text to show. */
public class AmountValidator {
	public static int checkAccount(String account) {
		return account == null || account.length() == 0 ? R.string.tenpay_check_account_empty : 0;
	}

	public static int checkPassword(String password) {
		if (password == null || password.length() == 0) {
			return R.string.tenpay_check_password_empty;
		}
		// An account has no length rule, while a password passes from 6 characters: "12345" gives
		// the short message and "123456" gives 0.
		return password.length() < 6 ? R.string.tenpay_check_password_short : 0;
	}
}
