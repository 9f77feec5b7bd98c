/*
 * Serializable holder of one Evented record with a list of MyEvented entries.
 */
package com.quavetor.model;

import java.io.Serializable;
import java.util.List;

public class HuoDong implements Serializable {

	public String msg;
	public String code;
	public Evented data;


	/**
	 * An inner class keeps a hidden reference to HuoDong, so serializing it also serializes
	 * HuoDong, which is Serializable too.
	 */
	public class Evented implements Serializable {
		public String state;
		public String date;
		public String enrollnum;
		public String address;
		public String title;
		public String phone;
		public String fee;
		public String photo2;
		public String speakperson;
		public String detail;
		public List<MyEvented> list;

	}

	public class MyEvented implements Serializable {
		public String name;
		public String num;
		public String phone;

	}

}
