/*
 * Plain holder filled by ModelParser; every value stays the server's text.
 */
package com.gardatec.android.models;

/** One bank (or bound card) of a bank list reply. */
public class Bank {
	public String code, name, card_tail, charge_oncelimit, type, bind_serialno, charge_fee, needcvc, must_bind;
}
