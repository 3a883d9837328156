/*
 * Switches the cashier to pay mode 1 and makes sure ebankQuery is loaded once. An existing query
 * is kept, a fresh cached copy is parsed, and otherwise request 7 fetches the list behind a
 * progress dialog.
 */
package com.gardatec.android.service;

import android.view.View;

import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.Clpay_Eposbank_Query;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;

/** Online bank: the bank list from the cache while its version holds, else from the server. */
final class BankTabClickListener implements View.OnClickListener {
	final PayCenterActivity activity;

	BankTabClickListener(final PayCenterActivity activity) {
		this.activity = activity;
	}

	public final void onClick(final View v) {
		activity.payMode = 1;
		activity.updateTabs();
		// Already loaded: the tab switch is all that is needed, so switching tabs back and forth
		// never fetches again.
		if (activity.ebankQuery != null) {
			return;
		}
		if (!TenpayUtils.needsConfigUpdate(activity, "ebank_conf_ver", activity.callingPid)) {
			String text = TenpayUtils.readTextFile("/data/data/com.gardatec.android.service/cache/", "bank_bank");
			// A missing or empty cache file falls through to the server request, as does a parse
			// failure.
			if (text != null && text.length() > 0) {
				try {
					Clpay_Eposbank_Query query = new Clpay_Eposbank_Query();
					ModelParser.parse(query, text);
					// Assigned only after a full parse, so a half-parsed query never becomes
					// ebankQuery.
					activity.ebankQuery = query;
					activity.loadEbankBanks();
					return;
				} catch (ParseException e) {
					// fetched again below
				}
			}
		}
		activity.showProgressWithMessage(7, com.jedigames.p16.shoumeng_juhe2.R.id.getui_big_default_Content);
	}
}
