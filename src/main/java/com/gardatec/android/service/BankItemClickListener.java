/*
 * Maps a tapped row of the recharge list to one of three screens and starts it for a result,
 * passing the caller's pid and the amount along.
 */
package com.gardatec.android.service;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** Opens the chosen recharge way for result 0 (bank), 1 (quick-pay card) or 2 (phone card). */
final class BankItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * Indexed by list position, so its order must match the adapter's itemNames and iconResIds.
	 */
	private static final Class<?>[] SCREENS = {RechargeBankActivity.class, RechargeYdtActivity.class,
			RechargePhoneCardActivity.class};
	final RechargeActivity activity;

	BankItemClickListener(final RechargeActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(activity, SCREENS[position]);
		intent.putExtra("CallingPid", activity.callingPid);
		intent.putExtra("money", activity.money);
		// The position doubles as the request code, so the returned result carries which screen it
		// came from.
		activity.startActivityForResult(intent, position);
	}
}
