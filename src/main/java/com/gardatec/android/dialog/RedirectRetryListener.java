/*
 * Positive button for an expired login. It starts LoginActivity with the same pid under the extra
 * "CallingPid", then finishes this screen, and no result is sent to the caller here.
 */
package com.gardatec.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gardatec.android.service.LoginActivity;

/** OK when the login is no longer valid: the user logs in again for the same call. */
final class RedirectRetryListener implements DialogInterface.OnClickListener {
	private final String pid;
	private final Context context;

	/**
	 * context must be an Activity, because onClick casts it.
	 */
	RedirectRetryListener(String pid, Context context) {
		this.pid = pid;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(context, LoginActivity.class);
		intent.putExtra("CallingPid", pid);
		context.startActivity(intent);
		((Activity) context).finish();
	}
}
