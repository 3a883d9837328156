/*
 * banks holds Bank records built by ModelParser.
 */
package com.gardatec.android.models;

import java.util.List;

/** Fast-pay bank list reply. */
public class Clpay_Ydtbank_Query extends BaseModel {
	public List<Bank> banks;
	public String has_unbind_fastpay;
}
