/*
 * Inherits its closing behaviour from CloseDialogListener and keeps no reference to the outer
 * listener.
 */
package com.gardatec.android.view;

import com.gardatec.android.dialog.CloseDialogListener;

/** Cancel of "delete this saved account?": nothing is deleted. */
final class DismissClickListener extends CloseDialogListener {
	DismissClickListener(ItemInfoClickListener outer) {
	}
}
