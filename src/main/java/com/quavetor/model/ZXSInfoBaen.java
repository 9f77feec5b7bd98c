/*
 * Plain data holder with string fields for age, fees, detail, education, name and skills, plus a
 * list of Pinglun entries with comment, name, time and star.
 */
package com.quavetor.model;

import java.util.List;

public class ZXSInfoBaen {

	public String age;
	public String conFee;
	public String detail;
	public String edu;
	public List<Pinglun> list;// 评论列表
	public String memFee;
	public String message;
	public String name;
	public String photo2;
	public String skilled;

	public class Pinglun {

		public String comment;
		public String name;
		public String rtime;
		public String star;
	}
}
