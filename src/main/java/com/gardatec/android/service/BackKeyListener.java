package com.gardatec.android.service;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Back does not close the progress dialog while a request runs. */
final class BackKeyListener implements DialogInterface.OnKeyListener {
	BackKeyListener(NetBaseActivity activity) {
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
