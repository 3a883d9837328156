/*
 * Runs the mobile tab's steps by calling a fresh MobileTabClickListener, so the mode, tabs and
 * bank loading follow that class.
 */
package com.gardatec.android.service;

import android.view.View;

/** Balance too low: pay with a new card by mobile quick pay instead. */
final class UnbindClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	UnbindClickListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		new MobileTabClickListener(activity).onClick(v);
	}
}
