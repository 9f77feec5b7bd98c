/*
 * Plain data holder for a reply list: code and msg strings plus ReplyData entries with time,
 * content, name and photo strings.
 */
package com.quavetor.model;

import java.util.List;

public class WengZhangReplyBean {

	public String code;
	public List<ReplyData> data;// 回复列表
	public String msg;

	public class ReplyData {
		public String addtime;
		public String content;
		public String name;
		public String photo;
	}
}
