package com.gardatec.android.view;

import android.content.DialogInterface;

/** Cancel of TenpayInputLable's list: closes it and keeps the selection. */
final class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(TenpayInputLable label) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
