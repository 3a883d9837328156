/*
 * Only dismisses the dialog, so RegisterActivity's selectedQuestionIndex and question text keep
 * their earlier values.
 */
package com.gardatec.android.service;

import android.content.DialogInterface;

/**
 * Closes the question picker and keeps the question as it was.
 */
class QuestionCancelListener implements DialogInterface.OnClickListener {

	QuestionCancelListener(RegisterActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
