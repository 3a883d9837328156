/*
 * Every field is text set by ModelParser from the element of the same name.
 */
package com.gardatec.android.models;

/** Login / token-check reply: the user's account data and the client update hints. */
public class Cl_Login extends BaseModel {
	public String conf_ver, up_flag, cur_url, cur_sign, pub_version, version_desc, cur_version;
	public String is_certuser, is_cftreguser, uin, needvery_code, sid, verifycode_url;
	public String cftuid, client_id, client_ip, mobileno, purchaser_true_name, cre_id, balance, lm_time;
	public String cert_list;
	public String currentCertID;

	/**
	 * The only setter; every other field is assigned directly.
	 */
	public void setBalance(String balance) {
		this.balance = balance;
	}
}
