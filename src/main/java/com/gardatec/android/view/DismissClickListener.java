package com.gardatec.android.view;

import android.content.DialogInterface;

/** Cancel of "delete this saved account?": nothing is deleted. */
final class DismissClickListener implements DialogInterface.OnClickListener {
	DismissClickListener(ItemInfoClickListener outer) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
