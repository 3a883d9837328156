/*
 * Inherits all behaviour from CloseDialogListener and keeps no reference to the label.
 */
package com.gardatec.android.view;

import com.gardatec.android.dialog.CloseDialogListener;

/** Cancel of TenpayInputLable's list: closes it and keeps the selection. */
final class CancelClickListener extends CloseDialogListener {
	CancelClickListener(TenpayInputLable label) {
	}
}
