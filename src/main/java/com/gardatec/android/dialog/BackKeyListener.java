package com.gardatec.android.dialog;

/** Takes the Back key away from a dialog that may not be cancelled. */
final class BackKeyListener extends BackKeyIgnoreListener {
}
