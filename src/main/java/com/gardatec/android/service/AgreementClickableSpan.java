/*
 * A clickable span for the agreement text: tapping it opens an alert dialog showing the detail
 * string given at construction, with a single button.
 */
package com.gardatec.android.service;

import android.app.AlertDialog;
import android.text.style.ClickableSpan;
import android.view.View;

/** The agreement text's link: shows the payer's name and masked ID. */
final class AgreementClickableSpan extends ClickableSpan {
	final PayCenterActivity activity;
	private final String detail;

	AgreementClickableSpan(final PayCenterActivity activity, final String detail) {
		this.activity = activity;
		this.detail = detail;
	}

	public final void onClick(final View widget) {
		// The positive button has a null listener, so tapping it only dismisses the dialog.
		new AlertDialog.Builder(activity).setMessage(detail)
				.setPositiveButton(com.jedigames.p16.shoumeng_juhe2.R.id.getui_notification_icon2, null).create().show();
	}
}
