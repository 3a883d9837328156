/*
 * Fast-pay prepay fields, all kept as the server's text.
 */
package com.gardatec.android.models;

/** Fast-pay prepay reply. */
public class Ydt_Prepay extends BaseModel {
	public String bank_type, bank_data, pay_type, request_text, bank_sign, transaction_id, bargainor_id;
	public String purchaser_id, confirm_url, token, auth_params, mobile;
}
