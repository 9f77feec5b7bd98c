/*
 * Plain data holder for an article-list reply: code and msg strings plus a Data block with a
 * count, a list of WenZhang entries, a Typephoto and a today value.
 */
package com.quavetor.model;

import java.util.List;

public class WenZhangItmeBaem {

	public String code;
	public Data data;
	public String msg;

	public class Data {

		public String count;
		public List<WenZhang> list;// 文章列表
		public Typephoto typephoto;
		public String today;

		public class WenZhang {
			public String content;
			public String id;
			public String photo;
			public String replynum;
			public String repostnum;
			public String resource;
			public String rtime;
			public String title;
		}

		public class Typephoto {
			public String photo;
		}

	}
}
