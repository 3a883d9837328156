/*
 * All four values are kept as the server's text.
 */
package com.gardatec.android.models;

/** Balance payment reply. */
public class Clpay_Exec_Balance extends BaseModel {
	public String sp_data, callback_url, balance, lm_time;
}
