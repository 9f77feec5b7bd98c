/*
 * Holds msg and code plus a list of VipPrice entries with id, price, period, addtime and photo
 * strings.
 */
package com.quavetor.model;

import java.util.List;

public class VipPriceBean {

	public String msg;
	public String code;
	public List<VipPrice> data;

	public class VipPrice {
		public String id;
		public String price;
		public String period;
		public String addtime;
		public String photo;

	}

}
