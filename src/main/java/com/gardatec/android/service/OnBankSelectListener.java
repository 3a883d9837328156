/*
 * Refreshes the amount field's hint from the selected bank: a string resource, the bank's
 * charge_oncelimit passed through TenpayUtils.toYuan, then a second string resource.
 */
package com.gardatec.android.service;

import com.gardatec.android.models.Bank;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.view.SelectionListener;
import com.jedigames.p16.shoumeng_juhe2.R;

/** Another card chosen: the amount hint shows that bank's single-charge limit. */
final class OnBankSelectListener implements SelectionListener {
	final RechargeYdtActivity activity;

	OnBankSelectListener(final RechargeYdtActivity activity) {
		this.activity = activity;
	}

	public final void onItemsChanged() {
		// The label's selected index is used directly on bankQuery.banks, so both lists must hold
		// the same banks in the same order.
		Bank bank = activity.bankQuery.banks.get(activity.bankLabel.getSelectedIndex());
		activity.amountInput.setHint(activity.getString(2131099918) + TenpayUtils.toYuan(bank.charge_oncelimit)
				+ activity.getString(R.id.getui_notification_L_time));
	}
}
