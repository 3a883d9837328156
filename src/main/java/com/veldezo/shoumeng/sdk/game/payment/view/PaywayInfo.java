/*
 * Serializable id and name of one payment method: PayActivity passes the id to BillingService.pay
 * and uses the name to label the button.
 */
package com.veldezo.shoumeng.sdk.game.payment.view;

import java.io.Serializable;

/**
 * 支付方式（激活接口下发）
 */
public class PaywayInfo implements Serializable {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
