/*
 * Gate order reply; the pay types are read through getSupportPayTypes.
 */
package com.gardatec.android.models;

import java.util.List;

/** The order for a token: amount, merchant, and the pay types it allows. */
public class Clpay_Gate extends BaseModel {
	public String token_id, time_stamp, bargainor_id, request_text, merge_spid, total_fee, balance, desc;
	public String purchaser_id, bargainor_true_name;
	/** Comma-separated flags per pay type (0 balance, 1 e-bank, 3 credit fast-pay, 5 mobile fast-pay); 0 = unsupported. */
	public String pay_types;
	public List<OrderInfo> mOrderInfoList;

	/**
	 * Always returns six slots, zero-filled: "1,0,0,1" gives [1,0,0,1,0,0]. Entries past the sixth
	 * are ignored, spaces around each entry are trimmed, and an entry that is not a number throws
	 * NumberFormatException.
	 */
	public int[] getSupportPayTypes() {
		int[] types = new int[6];
		String[] flags = pay_types == null ? new String[0] : pay_types.split(",");
		for (int i = 0; i < flags.length && i < types.length; i++) {
			types[i] = Integer.parseInt(flags[i].trim());
		}
		return types;
	}
}
