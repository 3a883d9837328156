/*
 * The constructor ignores the activity, so any screen can use this; closing the dialog comes from
 * CloseDialogListener.
 */
package com.gardatec.android.service;

import android.app.Activity;

import com.gardatec.android.dialog.CloseDialogListener;

/**
 * "Stay" in a screen's exit confirmation.
 */
class ExitCancelListener extends CloseDialogListener {

	ExitCancelListener(Activity activity) {
	}
}
