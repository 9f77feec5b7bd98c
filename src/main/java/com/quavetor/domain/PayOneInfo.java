/*
 * Response holder whose nested data object carries an order id and a url, both exposed through
 * getters.
 */
package com.quavetor.domain;

/**
 * 生成订单的返回：订单号和支付回调地址
 */
public class PayOneInfo {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String orderid;
		private String url;

		public String getOrderid() {
			return orderid;
		}

		public String getUrl() {
			return url;
		}
	}
}
