/*
 * Back, on both its down and its up event, dismisses the dialog and is consumed; other keys return
 * false and get the dialog's normal handling.
 */
package com.gardatec.android.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back closes the dialog. */
final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		dialog.dismiss();
		return true;
	}
}
