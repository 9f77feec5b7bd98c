/*
 * Holds msg and code plus a list of TxtData entries with url, p_describe, label, type, address, id
 * and addtime.
 */
package com.quavetor.model;

import java.util.List;

public class TxtBean {

	public String msg;
	public String code;
	public List<TxtData> data;

	public class TxtData{
		public String url;
		public String p_describe;
		public String label;
		public String type;
		public String address;
		public String id;
		public String addtime;
	}
}
