/*
 * Starts registration from the login screen, passing on the caller's pid and the password, then
 * closes login.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;
import android.content.Intent;

import com.gardatec.android.dialog.FileUtil;

/** Yes to "register with this account?" after a login: RegisterActivity takes over, with the password typed. */
final class PositiveClickListener implements DialogInterface.OnClickListener {
	private final LoginActivity activity;

	PositiveClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		// CallingPid keeps the flow tied to the caller's entries in TenpayService's per-pid maps.
		intent.putExtra("CallingPid", activity.callingPid);
		// A password of exactly 32 characters is passed as it is; any other length goes through
		// FileUtil.encode first.
		intent.putExtra("pass", activity.password.length() == 32 ? activity.password : FileUtil.encode(activity.password));
		activity.startActivity(intent);
		// Login is finished, so Back from RegisterActivity does not return to it.
		activity.finish();
	}
}
