/*
 * Serves two screens: the feedback screen, which just starts its task, and the quick-pay recharge,
 * where the amount and password are checked before task 0 starts.
 */
package com.gardatec.android.service;

import android.view.View;
import android.widget.Toast;

import com.gardatec.android.dialog.AmountValidator;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.Bank;
import com.gardatec.android.view.MyKeyboard;

/**
 * Sends the feedback form; on the quick-pay recharge, step 1: the amount (within the card's
 * single-charge limit) and the payment password go to the prepay (request 0).
 */
class SubmitClickListener implements View.OnClickListener {
	private final SuggestActivity activity;
	private RechargeYdtActivity recharge;
	private MyKeyboard keyboard;

	SubmitClickListener(SuggestActivity activity) {
		this.activity = activity;
	}

	SubmitClickListener(RechargeYdtActivity recharge, MyKeyboard keyboard) {
		this.activity = null;
		this.recharge = recharge;
		this.keyboard = keyboard;
	}

	@Override
	public void onClick(View v) {
		// recharge is null only for the feedback constructor, which starts task 0 with no checks
		// here.
		if (recharge == null) {
			activity.showProgressWithMessage(0, -1);
			return;
		}
		// The keyboard is hidden before any check, so it closes even when the submission is
		// refused.
		keyboard.setVisibility(View.GONE);
		// With no cards, or no bank data loaded, the click does nothing more.
		if (recharge.bankListEmpty || recharge.bankQuery == null) {
			return;
		}
		String amount = recharge.amountInput.getText().toString();
		Bank bank = recharge.bankQuery.banks.get(recharge.bankLabel.getSelectedIndex());
		// A positive result is a message resource id; the password check comes first, and an
		// amount error replaces it, so at most one toast appears.
		int error = AmountValidator.checkPassword(recharge.passwordInput.getText().toString());
		// The amount must pass BankQueryListener.isAmount, and its yuanToFen value must not be
		// greater than the bank's charge_oncelimit.
		if (!BankQueryListener.isAmount(amount)
				|| TenpayUtils.isAmountGreater(TenpayUtils.yuanToFen(amount), bank.charge_oncelimit)) {
			error = com.example.shoumeng_demo.R.string.recharge_amount_invalid;
		}
		if (error > 0) {
			Toast.makeText(recharge, error, Toast.LENGTH_SHORT).show();
			return;
		}
		recharge.showProgressWithMessage(0, -1);
	}
}
