/*
 * Holds code and msg, with data carrying a url and an orderid.
 */
package com.quavetor.model;

public class OrderBean {
	
	public String code;
	public String msg;
	public Order data;
	public class Order {
		public String url;
		public String orderid;
	}
	
}
