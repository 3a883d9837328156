/*
 * Applies a pick from the dialog to the label: index, text, dismissal, then the listener.
 */
package com.gardatec.android.view;

import android.content.DialogInterface;
import android.widget.TextView.BufferType;

/** A pick in TenpayInputLable's list: the label shows it and its listener is told. */
final class ChoiceClickListener implements DialogInterface.OnClickListener {
	private final TenpayInputLable label;

	ChoiceClickListener(TenpayInputLable label) {
		this.label = label;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		label.selectedIndex = which;
		label.setText(label.items[which], BufferType.SPANNABLE);
		dialog.dismiss();
		// The listener runs last, and only if one is set, so it already sees the new selectedIndex
		// and text.
		if (label.listener != null) {
			label.listener.onItemsChanged();
		}
	}
}
