/*
 * Record built by ModelParser from a list item.
 */
package com.gardatec.android.models;

/** One phone-card type; cardvalue holds its comma-separated face values. */
public class Card {
	public String name, card_type, rate, max, cardvalue;

	/**
	 * Splits on commas without trimming: "10,20,50" gives three entries and null gives an empty
	 * array.
	 */
	public String[] getCardvalue() {
		return cardvalue == null ? new String[0] : cardvalue.split(",");
	}
}
