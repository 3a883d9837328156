/*
 * Record built by ModelParser as a list item; its fields stay text.
 */
package com.gardatec.android.models;

/** One certificate of a Cl_Cert_Query reply. */
public class Cert {
	public String cn, crt_type, crt_addr;
}
