/*
 * Registration fields kept as the server's text.
 */
package com.gardatec.android.models;

/** Registration reply. */
public class Cl_Register_QQ extends BaseModel {
	public String balance, lm_time, purchaser_true_name;
}
