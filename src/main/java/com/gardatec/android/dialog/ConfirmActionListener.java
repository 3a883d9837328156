package com.gardatec.android.dialog;

import android.content.Context;
import android.content.DialogInterface;

/** OK of showConfirmDialog, which nothing in the plug-in opens: it closes the dialog. */
final class ConfirmActionListener implements DialogInterface.OnClickListener {
	ConfirmActionListener(Context context, String reservedStr) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
