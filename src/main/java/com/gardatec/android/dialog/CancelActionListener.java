package com.gardatec.android.dialog;

/** Closes the dialog. */
final class CancelActionListener extends CloseDialogListener {
}
