/*
 * Confirm button on the quick-pay card screen: a blank SMS code is stopped with a toast, and
 * because of trim a code of only spaces counts as blank.
 */
package com.gardatec.android.service;

import android.view.View;
import android.widget.Toast;

import com.example.shoumeng_demo.R;

/** Recharges with the SMS code (request 3). */
final class ConfirmRechargeClickListener implements View.OnClickListener {
	final RechargeYdtActivity activity;

	ConfirmRechargeClickListener(final RechargeYdtActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		if (activity.verifyCodeInput.getText().toString().trim().length() == 0) {
			Toast.makeText(activity, R.string.recharge_code_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.showProgressWithMessage(3, -1);
	}
}
