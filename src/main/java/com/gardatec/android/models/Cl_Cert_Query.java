/*
 * ModelParser builds certs from the child elements of a certs element.
 */
package com.gardatec.android.models;

import java.util.List;

/** Certificate list reply. */
public class Cl_Cert_Query extends BaseModel {
	public List<Cert> certs;

	public List<Cert> getCerts() {
		return certs;
	}
}
