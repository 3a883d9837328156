package com.gardatec.android.service;

import android.view.View;

/**
 * Sends the feedback form.
 */
class SubmitClickListener implements View.OnClickListener {
	private final SuggestActivity activity;

	SubmitClickListener(SuggestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showProgressWithMessage(0, -1);
	}
}
