/*
 * Checks the recharge-card input, computes the fee, fills the five confirm TextViews and swaps the
 * input layout for the confirm layout.
 */
package com.gardatec.android.service;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.shoumeng_demo.R;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.Card;

/**
 * Card serial and password typed: the confirm view shows the card, its face value, the pay way,
 * the fee (face value times the rate in percent, at most the card's max) and the account.
 */
final class ShowConfirmClickListener implements View.OnClickListener {
	final RechargePhoneCardActivity activity;
	final TextView name, price, payWay, fee, phone;

	ShowConfirmClickListener(final RechargePhoneCardActivity activity, TextView name, TextView price,
			TextView payWay, TextView fee, TextView phone) {
		this.activity = activity;
		this.name = name;
		this.price = price;
		this.payWay = payWay;
		this.fee = fee;
		this.phone = phone;
	}

	public final void onClick(final View v) {
		// With no card data loaded, or with the serial or password empty, a toast is shown and
		// nothing else changes.
		if (activity.queryCard == null || activity.cardSerialInput.getText().length() == 0
				|| activity.cardPasswordInput.getText().length() == 0) {
			Toast.makeText(activity, R.string.recharge_card_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// cardNameLabel's selected index points into queryCard.cards, so both must list the cards
		// in the same order.
		Card card = activity.queryCard.cards.get(activity.cardNameLabel.getSelectedIndex());
		String value = activity.cardValueLabel.getText().toString();
		// The fee is face value times rate, rounded. For example, a face value of 50 and a rate of
		// 1.5 give 75. Non-numeric text throws NumberFormatException.
		long feeFen = Math.round(Double.parseDouble(value) * Double.parseDouble(card.rate));
		// The cap applies only when card.max is set: with max 60, the 75 above becomes 60; with no
		// max it stays 75.
		if (card.max != null) {
			feeFen = Math.min(feeFen, Long.parseLong(card.max));
		}
		name.setText(card.name);
		price.setText(value);
		// The pay-way text is item 2 of a string array resource.
		payWay.setText(activity.getResources().getStringArray(R.anim.wepay_fade_out)[2]);
		fee.setText(TenpayUtils.toYuan(String.valueOf(feeFen)));
		phone.setText(activity.session.getUin());
		activity.inputLayout.setVisibility(View.GONE);
		activity.confirmLayout.setVisibility(View.VISIBLE);
	}
}
