package com.gardatec.android.dialog;

/** Closes the dialog. */
final class DismissPositiveListener extends CloseDialogListener {
}
