/*
 * A dialog button handler that only dismisses the dialog, leaving PayBankConfirmActivity open.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

final class ParseErrorListener implements DialogInterface.OnClickListener {
	final PayBankConfirmActivity activity;

	ParseErrorListener(final PayBankConfirmActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
