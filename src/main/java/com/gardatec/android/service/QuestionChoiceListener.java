/*
 * Records which security question was picked and shows its text in the question field.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/**
 * Puts the picked security question into the question field.
 */
class QuestionChoiceListener implements DialogInterface.OnClickListener {
	private final RegisterActivity activity;

	QuestionChoiceListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the picked item's index, so questionArray must match the dialog's items in
		// order and length.
		activity.selectedQuestionIndex = which;
		activity.questionInput.setText(activity.questionArray[which]);
		dialog.dismiss();
	}
}
