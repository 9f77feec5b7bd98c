/*
 * Holds the product name, description, unit price and multiplier that Alipay.getOrderInfo turns
 * into an order string.
 */
package com.quavetor.utils.alipay;

/**
 * 支付宝订单的商品信息：名称、描述、单价与数量（倍率）
 */
public class PayInfo {
	private String name;
	private String desc;
	private double price;
	/**
	 * Defaults to 1, so an unset rate leaves the total equal to the price.
	 */
	private double rate = 1;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getRate() {
		return rate;
	}

	public void setRate(double rate) {
		this.rate = rate;
	}
}
