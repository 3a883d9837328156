/*
 * ModelParser sets the fields by name; nothing here checks them.
 */
package com.gardatec.android.models;

/** Shared-login reply: the merchant user id and its login token. */
public class Cl_Shlogin_Login extends BaseModel {
	public String needvery_code, verifysid, verifycode_url, up_flag, cur_url, cur_sign, pub_version, version_desc, cur_version;
	public String user_id, login_token;
}
