/*
 * Forwards the pay button click straight to PayCenterActivity.onPayClicked; the clicked view is
 * ignored.
 */
package com.gardatec.android.service;

import android.view.View;

final class PayButtonClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	PayButtonClickListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.onPayClicked();
	}
}
