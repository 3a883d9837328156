/*
 * Base click listener whose only action is dismiss, which, unlike cancel, fires no
 * OnCancelListener.
 */
package com.gardatec.android.dialog;

import android.content.DialogInterface;

/** Closes the dialog. */
public class CloseDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
