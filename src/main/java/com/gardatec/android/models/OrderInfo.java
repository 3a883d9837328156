/*
 * Record built by ModelParser; all fields are text.
 */
package com.gardatec.android.models;

/** One order of a merged order. */
public class OrderInfo {
	public String desc, bargainor_true_name, total_fee, request_text;
}
