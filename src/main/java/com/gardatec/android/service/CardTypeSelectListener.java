/*
 * When the phone-card type picker changes, refreshes the face-value picker and the fee text from
 * the card at the selected index of queryCard.cards.
 */
package com.gardatec.android.service;

import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.Card;
import com.gardatec.android.view.SelectionListener;

/** Another card type chosen: its face values and its fee line. */
final class CardTypeSelectListener implements SelectionListener {
	final RechargePhoneCardActivity activity;

	CardTypeSelectListener(final RechargePhoneCardActivity activity) {
		this.activity = activity;
	}

	public final void onItemsChanged() {
		Card card = activity.queryCard.cards.get(activity.cardNameLabel.getSelectedIndex());
		activity.cardValueLabel.setItems(card.getCardvalue());
		// Without a max the fee line is cleared; otherwise the rate and the max converted by
		// TenpayUtils.toYuan are spliced between three resource strings.
		activity.feeText.setText(card.max == null ? "" : activity.getString(2131099806) + card.rate
				+ activity.getString(2131099807) + TenpayUtils.toYuan(card.max) + activity.getString(2131099808));
	}
}
