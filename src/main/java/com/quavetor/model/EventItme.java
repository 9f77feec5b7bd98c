/*
 * Holds code and msg plus a data list of Evented entries.
 */
package com.quavetor.model;

import java.util.List;

public class EventItme {

	public List<Evented> data;
	public String msg;
	public String code;

	/**
	 * All eleven fields are strings, so values such as fee and enrollnum arrive unparsed.
	 */
	public class Evented{
		public String state;
		public String date;
		public String activityid;
		public String enrollnum;
		public String title;
		public String address;
		public String time;
		public String photo;
		public String orderid;
		public String fee;
		public String id;


	}

}
