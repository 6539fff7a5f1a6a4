/* Part of the payment SDK stand-in (see SDKCore): one product the shop offers. */
package com.ninegame.payment.sdk;

public final class Product {

	private final String name;
	private final String currencyId;
	private final String price;

	Product(String name, String currencyId, String price) {
		this.name = name;
		this.currencyId = currencyId;
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public String getCurrencyId() {
		return currencyId;
	}

	public String getPrice() {
		return price;
	}
}
