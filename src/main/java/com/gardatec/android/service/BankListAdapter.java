/*
 * Adapter for the recharge list that reads its rows straight from the activity's itemNames and
 * iconResIds arrays, so both arrays must have the same length.
 */
package com.gardatec.android.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** The recharge ways: itemNames[i] with the icon iconResIds[i]. */
class BankListAdapter extends BaseAdapter {
	private final Context context;
	private final RechargeActivity activity;

	BankListAdapter(Context context, RechargeActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.itemNames.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.itemNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is reused only when it is a TextView; otherwise a new row is made.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setText(activity.itemNames[position]);
		// The icon goes on the left side; zero for the other three sides means no drawable there.
		row.setCompoundDrawablesWithIntrinsicBounds(activity.iconResIds[position], 0, 0, 0);
		// The minimum height is given in pixels, not dp.
		row.setMinHeight(96);
		return row;
	}
}
