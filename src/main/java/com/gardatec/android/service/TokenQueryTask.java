/*
 * Sends one request for a token's order from its constructor, parses the reply into Clpay_Gate,
 * and on success stores it in the pid's session and opens PayCenterActivity. Progress and error
 * callbacks pass through to the context when it is itself a NetCallback.
 */
package com.gardatec.android.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gardatec.android.dialog.HttpRequest;
import com.gardatec.android.dialog.NetCallback;
import com.gardatec.android.dialog.NetRequestSender;
import com.gardatec.android.dialog.PaySession;
import com.gardatec.android.dialog.TenpayUtils;
import com.gardatec.android.models.Clpay_Gate;
import com.gardatec.android.models.ModelParser;
import com.gardatec.android.models.ParseException;

/**
 * Fetches the order for a token once the user is known, keeps it in the session and opens the
 * cashier. It starts its work when it is created.
 */
final class TokenQueryTask implements NetCallback {
	private final Context context;
	private final String tokenId;
	private final String payType;
	private final String pid;

	TokenQueryTask(Context context, String tokenId, String payType, String pid) {
		this.context = context;
		this.tokenId = tokenId;
		this.payType = payType;
		this.pid = pid;
		// Sending from the constructor means creating the object is enough; all fields are
		// assigned before this line because the callbacks read them.
		new NetRequestSender(context, this).sendRequest(0);
	}

	@Override
	public HttpRequest buildRequest(int cmd) {
		HttpRequest request = new HttpRequest();
		// The query string ends with an empty req_text, and the token and pay type travel in the
		// body.
		request.method = 1;
		request.url = "https://cl.gardatec.com:443/cgi-bin/clientv1.0/clpay_gate.cgi?ver=2.0&chv=9&req_text=";
		// The values are joined without URL encoding, so tokenId and payType must already be
		// form-safe.
		request.body = "token_id=" + tokenId + "&pay_type=" + payType;
		return request;
	}

	@Override
	public void handleResponse(int cmd, String body) {
		PaySession session = TenpayService.sessions.get(pid);
		Clpay_Gate gate = new Clpay_Gate();
		// token_id is set before parsing, so it keeps this value unless the reply sets it.
		gate.token_id = tokenId;
		try {
			ModelParser.parse(gate, body);
		} catch (ParseException e) {
			TenpayUtils.showToast(context);
			return;
		}
		// Processing goes on only when a session exists and showRetcodeError returns true;
		// otherwise nothing is stored or opened.
		if (session == null || !TenpayUtils.showRetcodeError(context, gate, pid)) {
			return;
		}
		session.setGate(gate);
		Intent intent = new Intent(context, PayCenterActivity.class);
		intent.putExtra("CallingPid", pid);
		context.startActivity(intent);
		// Only an Activity context is finished; any other context stays as it is.
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	@Override
	public void dismissProgress() {
		// Without a NetCallback context, these calls are simply dropped.
		if (context instanceof NetCallback) {
			((NetCallback) context).dismissProgress();
		}
	}

	@Override
	public void showErrorToast(int code) {
		if (context instanceof NetCallback) {
			((NetCallback) context).showErrorToast(code);
		}
	}
}
