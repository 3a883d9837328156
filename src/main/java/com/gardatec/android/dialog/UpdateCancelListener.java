package com.gardatec.android.dialog;

/** Closes the dialog. */
final class UpdateCancelListener extends CloseDialogListener {
}
