/*
 * ModelParser builds banks as Bank records.
 */
package com.gardatec.android.models;

import java.util.List;

/** E-bank list reply. */
public class Clpay_Eposbank_Query extends BaseModel {
	public List<Bank> banks;
}
