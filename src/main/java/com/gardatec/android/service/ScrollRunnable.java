/*
 * A Runnable that calls fullScroll(FOCUS_DOWN) on scrollContainer, which moves it to its bottom;
 * it must run on the UI thread.
 */
package com.gardatec.android.service;

import android.view.View;

/** Scrolls the cashier down to the quick-pay steps. */
final class ScrollRunnable implements Runnable {
	final PayCenterActivity activity;

	ScrollRunnable(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.scrollContainer.fullScroll(View.FOCUS_DOWN);
	}
}
