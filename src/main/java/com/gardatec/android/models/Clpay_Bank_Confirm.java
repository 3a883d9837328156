/*
 * pay_result and the other fields stay the server's text.
 */
package com.gardatec.android.models;

/** Bank payment result reply ("0" = paid). */
public class Clpay_Bank_Confirm extends BaseModel {
	public String pay_result, pay_info, sp_data, callback_url;
}
