/*
 * Both bill numbers are kept as the server's text.
 */
package com.gardatec.android.models;

/** Phone-card charge order reply. */
public class Cl_Confirm_Charge extends BaseModel {
	public String cft_billno, sp_billno;
}
