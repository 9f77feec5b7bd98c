/*
 * Holds code and msg plus a data list of ConsLog entries with order_date, order_fee and res_info
 * strings.
 */
package com.quavetor.model;

import java.util.List;

/**
 * 消费记录
 */
public class ConsumerLogBean {

	public List<ConsLog> data;
	public String msg;
	public String code;

	public class ConsLog{
		public String order_date;
		public String order_fee;
		public String res_info;

	}
}
