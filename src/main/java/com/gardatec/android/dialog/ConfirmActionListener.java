/*
 * The constructor keeps neither argument, so a click only runs the inherited dismiss.
 */
package com.gardatec.android.dialog;

import android.content.Context;

/** OK of showConfirmDialog, which nothing in the plug-in opens: it closes the dialog. */
final class ConfirmActionListener extends CloseDialogListener {
	ConfirmActionListener(Context context, String reservedStr) {
	}
}
