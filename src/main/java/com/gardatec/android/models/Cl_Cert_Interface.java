/*
 * ModelParser fills crt from the element of that name.
 */
package com.gardatec.android.models;

/** Certificate request reply. */
public class Cl_Cert_Interface extends BaseModel {
	public String crt;

	public String getCrt() {
		return crt;
	}
}
