/*
 * Both values remain the server's text.
 */
package com.gardatec.android.models;

/** Account balance reply (fen). */
public class Cl_Query_Account extends BaseModel {
	public String balance, freeze;
}
