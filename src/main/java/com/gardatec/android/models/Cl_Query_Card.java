/*
 * ModelParser builds the cards list as Card records.
 */
package com.gardatec.android.models;

import java.util.List;

/** Phone-card configuration reply. */
public class Cl_Query_Card extends BaseModel {
	public List<Card> cards;
}
