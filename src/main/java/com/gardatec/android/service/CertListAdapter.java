package com.gardatec.android.service;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatec.android.models.CertInfo;

/**
 * Rows of the certificate list: the certificate with its mark (labels[0] this phone's current one,
 * labels[1] the one of the other store) and an unbind button (labels[2]).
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
		CertInfo cert = (CertInfo) getItem(position);
		LinearLayout row = new LinearLayout(context);
		TextView text = new TextView(context);
		String mark = "";
		if (cert.cn.equals(activity.currentCertId)) {
			mark = " " + activity.labels[0];
		} else if (cert.cn.equals(activity.macCertId)) {
			mark = " " + activity.labels[1];
		}
		text.setText(cert.crt_addr + " " + cert.cn + mark);
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		Button unbind = new Button(context);
		unbind.setText(activity.labels[2]);
		unbind.setOnClickListener(new UnbindClickListener(activity, position));
		row.addView(unbind);
		return row;
	}
}
