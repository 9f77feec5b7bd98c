/*
 * Holds msg and code plus a list of VipImage entries with id, photo, addtime, linkid and type.
 */
package com.quavetor.model;

import java.util.List;

public class VipImageBean {

	public String msg;
	public String code;
	public List<VipImage> data;
	@Override
	public String
	toString() {
		// data prints through the list's toString, which for standard lists calls each
		// VipImage.toString; an absent list prints as null.
		return "VipImageBean{" +
				"code='" + code + '\'' +
				", data=" + data +
				", msg='" + msg + '\'' +
				'}';
	}



	public class VipImage {
		public String id;
		public String photo;
		public String addtime;
		public String linkid;
		public String type;
		@Override
		public String toString() {
			return "VipImage{" +
					"id='" + id + '\'' +
					", photo='" + photo + '\'' +
					", addtime='" + addtime + '\'' +
					", linkid='" + linkid + '\'' +
					", type='" + type + '\'' +
					'}';
		}
	}


}
