/*
 * Holds code and msg plus a list of entries, each with id, status, stime and etime strings.
 */
package com.quavetor.model;

import java.util.List;

/**
 * 咨询师的预约时间
 */
public class DoctorOrderTimeBean {

	public List<DoctorOrderTime> data;
	public String msg;
	public String code;

	public class DoctorOrderTime{
		public String etime;
		public String id;
		public String status;
		public String stime;

	}
}
