/*
 * Main-thread handler whose messages carry the account name in obj; messages with any other what
 * value are ignored.
 */
package com.gardatec.android.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import tencent.com.cftutils.DesDecUtil;

/**
 * The saved-account drop-down's messages: what -1 puts the picked account, and its saved password,
 * into the fields; what -2 forgets a deleted account.
 */
final class LoginHandler extends Handler {
	private final LoginActivity activity;

	LoginHandler(LoginActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String account = (String) msg.obj;
		if (msg.what == -1) {
			activity.accountInput.setText(account);
			// The saved value is decrypted with the device ID as the key.
			String pwdPlain = new DesDecUtil().decDesWithStringKey(activity.deviceId, activity.loginRecord.getString(account, ""));
			// Only a result starting with the expected six-character prefix fills the password
			// field, with the prefix stripped; anything else, including null, leaves the field
			// empty.
			activity.passwordInput.setText(pwdPlain != null && pwdPlain.startsWith("TENPAY") ? pwdPlain.substring(6) : "");
		} else if (msg.what == -2) {
			// commit writes synchronously; removeDialog then drops the cached drop-down so it is
			// rebuilt without the forgotten account.
			activity.loginRecord.edit().remove(account).commit();
			activity.removeDialog(1);
		}
	}
}
