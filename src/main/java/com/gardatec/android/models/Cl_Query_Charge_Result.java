/*
 * Fields filled by ModelParser.
 */
package com.gardatec.android.models;

/** Phone-card charge status reply; getResult is the text shown to the user. */
public class Cl_Query_Charge_Result extends BaseModel {
	public String result, balance;

	/**
	 * Returns retmsg, not the result field.
	 */
	public String getResult() {
		return retmsg;
	}
}
