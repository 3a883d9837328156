/*
 * bank_url is kept exactly as received.
 */
package com.gardatec.android.models;

/** Bank payment reply: the (URL-encoded) bank page to open. */
public class Clpay_Exec_Bank extends BaseModel {
	public String bank_url, trans_id;
}
