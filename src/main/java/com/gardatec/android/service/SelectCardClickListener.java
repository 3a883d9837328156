/*
 * Steps the cashier's flipper back from the new-card panel to the card choice.
 */
package com.gardatec.android.service;

import android.view.View;

/** On the new-card step: back to the card choice. */
final class SelectCardClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	SelectCardClickListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		// The flipper moves only while the new-card panel is visible; otherwise the click does
		// nothing.
		if (activity.newCardPanel.getVisibility() == View.VISIBLE) {
			activity.stepFlipper.showPrevious();
		}
	}
}
