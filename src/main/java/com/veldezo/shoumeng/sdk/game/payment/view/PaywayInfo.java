package com.veldezo.shoumeng.sdk.game.payment.view;

import java.io.Serializable;

/**
 * 支付方式（激活接口下发）
 */
public class PaywayInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String description;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
