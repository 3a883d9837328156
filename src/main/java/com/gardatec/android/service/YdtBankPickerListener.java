/*
 * Applies the selected mobile quick-pay bank to the cashier: pay mode, CVV and expiry fields, the
 * bind checkbox, then the tabs.
 */
package com.gardatec.android.service;

import android.view.View;

import com.gardatec.android.models.Bank;
import com.gardatec.android.view.SelectionListener;

/** A mobile quick-pay bank was chosen: bound card (mode 4) or new card (mode 3) and its fields. */
final class YdtBankPickerListener implements SelectionListener {
	final PayCenterActivity activity;

	YdtBankPickerListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onItemsChanged() {
		// A missing or empty list returns before get(), which would otherwise throw.
		if (activity.ydtBankQuery == null || activity.ydtBankQuery.banks == null
				|| activity.ydtBankQuery.banks.size() == 0) {
			return;
		}
		Bank bank = activity.ydtBankQuery.banks.get(activity.ydtBankPicker.getSelectedIndex());
		// A non-empty bind_serialno means a bound card and gives mode 4; null or empty gives mode
		// 3.
		activity.payMode = bank.bind_serialno != null && bank.bind_serialno.length() > 0 ? 4 : 3;
		// Only needcvc equal to "1" shows the CVV and expiry fields; any other value, including
		// null, hides both.
		int cardFieldsVisibility = "1".equals(bank.needcvc) ? View.VISIBLE : View.GONE;
		activity.cvvInput.setVisibility(cardFieldsVisibility);
		activity.expiryPanel.setVisibility(cardFieldsVisibility);
		// The checkbox is set, not merely enabled, from must_bind, so a bank without "1" clears
		// it.
		activity.bindCheckBox.setChecked("1".equals(bank.must_bind));
		// updateTabs runs last, so it sees the payMode chosen above.
		activity.updateTabs();
	}
}
