/*
 * Data holder for a counsellor list reply: one list of entries, each holding string fields read
 * through getters, plus a public husername with no getter.
 */
package com.quavetor.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * 咨询师列表（conlist1..4）
 */
public class DoctorListInfo {
	/**
	 * Starts as an empty list, so an instance built without a list value returns an empty list
	 * from getList rather than null.
	 */
	private List<ListEntity> list = new ArrayList<ListEntity>();

	public List<ListEntity> getList() {
		return list;
	}

	public static class ListEntity {
		private String id;
		private String photo;
		private String name;
		private String zjtype;
		private String sex;
		private String age;
		/**
		 * Maps the JSON key "class", which is a Java keyword and cannot be used as a field name.
		 */
		@SerializedName("class")
		private String classX;
		private String skilled;
		public String husername;

		public String getId() {
			return id;
		}

		public String getPhoto() {
			return photo;
		}

		public String getName() {
			return name;
		}

		public String getZjtype() {
			return zjtype;
		}

		public String getSex() {
			return sex;
		}

		public String getAge() {
			return age;
		}

		public String getClassX() {
			return classX;
		}

		public String getSkilled() {
			return skilled;
		}
	}
}
