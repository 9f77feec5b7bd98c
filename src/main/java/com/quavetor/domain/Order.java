/*
 * Response holder whose nested data object carries a registid.
 */
package com.quavetor.domain;

/**
 * 活动报名的返回：报名id
 */
public class Order {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String registid;

		public String getRegistid() {
			return registid;
		}
	}
}
