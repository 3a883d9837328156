/*
 * A bare subclass: the constructor ignores the activity, so all behaviour comes from
 * BackKeyIgnoreListener.
 */
package com.gardatec.android.service;

import com.gardatec.android.dialog.BackKeyIgnoreListener;

/** Back does not close the progress dialog while a request runs. */
final class BackKeyListener extends BackKeyIgnoreListener {
	BackKeyListener(NetBaseActivity activity) {
	}
}
