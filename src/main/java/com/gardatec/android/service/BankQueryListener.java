/*
 * Checks the typed amount before starting the bank-page request; an invalid amount only shows a
 * short toast and sends nothing.
 */
package com.gardatec.android.service;

import android.view.View;
import android.widget.Toast;

import com.example.shoumeng_demo.R;

/** Asks for the bank page of the typed amount (request 1), once the amount is a positive number. */
final class BankQueryListener implements View.OnClickListener {
	final RechargeBankActivity activity;

	BankQueryListener(final RechargeBankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		if (!isAmount(activity.amountInput.getText().toString())) {
			Toast.makeText(activity, R.string.recharge_amount_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		activity.showProgressWithMessage(1, -1);
	}

	/** A yuan amount worth at least one fen. */
	static boolean isAmount(String text) {
		// The pattern allows digits with at most two decimals, so 12.345 and .5 fail; the parse
		// check then rejects zero, since 0.00 matches but 0.0 is below 0.01.
		return text.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(text) >= 0.01;
	}
}
