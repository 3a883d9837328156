/*
 * Builds each certificate row in code from activity.certQuery, making a fresh LinearLayout every
 * time since convertView is not reused, and ties each row's unbind button to
 * CertUnbindClickListener for that position.
 */
package com.gardatec.android.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatec.android.models.Cert;
import com.jedigames.p16.shoumeng_juhe2.R;

/**
 * Rows of the certificate list: labels[0] the certificate number (marked when it is one of this
 * phone's stores), labels[1] the device it was installed on, and an unbind button.
 */
class CertListAdapter extends BaseAdapter {
	private final CertManagerActivity activity;
	private final Context context;

	CertListAdapter(CertManagerActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Reads the list live, so after certQuery changes, notifyDataSetChanged is enough to
		// refresh the rows.
		return activity.certQuery.getCerts().size();
	}

	@Override
	public Object getItem(int position) {
		return activity.certQuery.getCerts().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cert cert = (Cert) getItem(position);
		LinearLayout row = new LinearLayout(context);
		TextView text = new TextView(context);
		// A certificate is marked when its number equals either currentCertId or macCertId; equals
		// is called on cert.cn, so cn must not be null.
		String mark = cert.cn.equals(activity.currentCertId) || cert.cn.equals(activity.macCertId)
				? " (" + context.getString(R.string.reg_cert_on_phone) + ")" : "";
		text.setText(activity.labels[0] + ": " + cert.cn + mark + "\n" + activity.labels[1] + ": " + cert.crt_addr);
		// Width 0 with weight 1 lets the text take all the space the button leaves.
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button unbind = new Button(context);
		unbind.setText(R.string.reg_cert_unbind);
		// The listener keeps the row position and looks the certificate up again when clicked.
		unbind.setOnClickListener(new CertUnbindClickListener(activity, position));
		row.addView(unbind);
		return row;
	}
}
