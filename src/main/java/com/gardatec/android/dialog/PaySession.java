/*
 * Mutable holder for one plug-in call, filled step by step as replies arrive: login, uin, gate
 * order, fast-pay bank list, prepay, card configuration, and finally the sp data with its callback
 * URL. It has plain getters and setters. reset clears the replies fetched per step, while the
 * user's number survives.
 */
package com.gardatec.android.dialog;

import com.gardatec.android.models.Cl_Login;
import com.gardatec.android.models.Cl_Query_Card;
import com.gardatec.android.models.Clpay_Gate;
import com.gardatec.android.models.Clpay_Ydtbank_Query;
import com.gardatec.android.models.Ydt_Prepay;

/**
 * What one call of the plug-in has gathered so far: the login, the order for the token, the
 * bound cards, the quick-pay prepay and the payment's result. Kept per calling pid in TenpayService.
 */
public class PaySession {
	private Cl_Login login;
	private String uin;
	private Clpay_Gate gate;
	private Clpay_Ydtbank_Query bindBankQuery;
	private Ydt_Prepay ydtPrepay;
	private String spData;
	private String callbackUrl;
	private String caller;
	private Cl_Query_Card cardQuery;

	/** Drops what the interrupted step fetched, before it is sent again. */
	public void reset() {
		login = null;
		gate = null;
		bindBankQuery = null;
		ydtPrepay = null;
		spData = null;
		callbackUrl = null;
	}

	public Cl_Login getLogin() {
		return login;
	}

	public void setLoginInfo(Cl_Login login) {
		this.login = login;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public Clpay_Gate getGate() {
		return gate;
	}

	public void setGate(Clpay_Gate gate) {
		this.gate = gate;
	}

	public Clpay_Ydtbank_Query getBindBankQuery() {
		return bindBankQuery;
	}

	public void setBindBankQuery(Clpay_Ydtbank_Query bindBankQuery) {
		this.bindBankQuery = bindBankQuery;
	}

	public Ydt_Prepay getYdtPrepay() {
		return ydtPrepay;
	}

	public void setYdtPrepay(Ydt_Prepay ydtPrepay) {
		this.ydtPrepay = ydtPrepay;
	}

	public void setSpData(String spData) {
		this.spData = spData;
	}

	/** The merchant data of the finished payment, handed back to the caller as its result. */
	public String getTransId() {
		// Returns what setSpData stored; it is null until a payment sets it, and again after
		// reset.
		return spData;
	}

	public String getCallbackUrl() {
		return callbackUrl;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	/** The user's number, shown in the same place the other recharge screens show it. */
	public String getCardTail() {
		// Returns the same value as getUin, not a card number.
		return uin;
	}

	public String getCaller() {
		return caller;
	}

	public Cl_Query_Card getCardQuery() {
		return cardQuery;
	}

	public void setCardQuery(Cl_Query_Card cardQuery) {
		this.cardQuery = cardQuery;
	}
}
