/*
 * Button on the bank screen after paying: finishes with RESULT_OK, the result the starting screen
 * acts on; no request is sent from here.
 */
package com.gardatec.android.service;

import android.view.View;

/** "Paid at the bank": the recharge list and the cashier re-read the balance. */
final class BankSubmitListener implements View.OnClickListener {
	final RechargeBankActivity activity;

	BankSubmitListener(final RechargeBankActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.setResult(RechargeBankActivity.RESULT_OK);
		activity.finish();
	}
}
