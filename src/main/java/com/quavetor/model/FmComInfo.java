/*
 * Holds an audio item result in private fields with getters and setters. DataEntity groups the
 * item details in ListEntity with its length, a songperson flag and the ReplylistEntity replies.
 */
package com.quavetor.model;

import java.util.List;

public class FmComInfo {


	/**
	 * code : 1
	 * data : {"list":{"fmurl":"recordfile/4.mp3","name":"爱情自己","p_photo":"Uploaders/FmYin/2_66f0cb6b38234f50aae7e03332e5bfba.png","photo":"/Uploaders/Article/ArticPhoto/4172e26650934c53afb3284067ce1c0d.jpg","stonenum":"2066","title":"自己选的路，就要在这边哭着也要走下去."},"mp3length":"00:02:52","songperson":false,"replylist":[{"addtime":"2016年07月01日", "content":"回复内容1","huiyuan":"1","name":"测试1","photo":"/Uploaders/Headphoto/afea050ebf9b4851a77b7beb71cbd314.png", "replyusertype":"已是会员"},{"addtime":"2016年07月01日","content":"回复内容2","huiyuan":"0","name":"测试2","photo":"/Uploaders/Headphoto/afea050ebf9b4851a77b7beb71cbd314.png","replyusertype":"用户"}]}
	 * msg : 成功
	 */
	private String code;
	/**
	 * Stays null until setData is called, so getData can return null.
	 */
	private DataEntity data;
	private String msg;

	/**
	 * Setters store the passed value as given, with no checks, so null is accepted.
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public DataEntity getData() {
		return data;
	}

	public String getMsg() {
		return msg;
	}

	/**
	 * The nested classes are static, so they can be created without an enclosing FmComInfo
	 * instance.
	 */
	public static class DataEntity {
		/**
		 * list : {"fmurl":"recordfile/4.mp3","name":"爱情自己","p_photo":"Uploaders/FmYin/2_66f0cb6b38234f50aae7e03332e5bfba.png","photo":"/Uploaders/Article/ArticPhoto/4172e26650934c53afb3284067ce1c0d.jpg","stonenum":"2066","title":"自己选的路，就要在这边哭着也要走下去."}
		 * mp3length : 00:02:52
		 * songperson : false
		 * replylist : [{"addtime":"2016年07月01日","content":"回复内容1","huiyuan":"1","name":"测试1","photo":"/Uploaders/Headphoto/afea050ebf9b4851a77b7beb71cbd314.png","replyusertype":"已是会员"},{"addtime":"2016年07月01日","content":"回复内容2","huiyuan":"0","name":"测试2","photo":"/Uploaders/Headphoto/afea050ebf9b4851a77b7beb71cbd314.png","replyusertype":"用户"}]
		 */
		private ListEntity list;
		/**
		 * Length as text in hh:mm:ss form: the sample 00:02:52 is 2*60+52 = 172 seconds, so it
		 * must be parsed before use as a number.
		 */
		private String mp3length;
		/**
		 * A primitive, so it reads false, not null, when never set.
		 */
		private boolean songperson;
		/**
		 * Null until setReplylist runs, so a missing reply list differs from an empty one.
		 */
		private List<ReplylistEntity> replylist;
		public void setList(ListEntity list) {
			this.list = list;
		}

		public void setMp3length(String mp3length) {
			this.mp3length = mp3length;
		}

		public void setSongperson(boolean songperson) {
			this.songperson = songperson;
		}

		public void setReplylist(List<ReplylistEntity> replylist) {
			this.replylist = replylist;
		}

		/**
		 * Returns the stored reference itself, so changes made through it alter this entity.
		 */
		public ListEntity getList() {
			return list;
		}

		public String getMp3length() {
			return mp3length;
		}

		public boolean getSongperson() {
			return songperson;
		}

		public List<ReplylistEntity> getReplylist() {
			return replylist;
		}

		/**
		 * Item details; every field is a String, stonenum included, which holds numeric text in
		 * the sample.
		 */
		public static class ListEntity {
			/**
			 * fmurl : recordfile/4.mp3
			 * name : 爱情自己
			 * p_photo : Uploaders/FmYin/2_66f0cb6b38234f50aae7e03332e5bfba.png
			 * photo : /Uploaders/Article/ArticPhoto/4172e26650934c53afb3284067ce1c0d.jpg
			 * stonenum : 2066
			 * title : 自己选的路，就要在这边哭着也要走下去.
			 */
			private String fmurl;
			private String name;
			private String p_photo;
			/**
			 * In the sample, photo starts with a slash while p_photo and fmurl do not, so the two
			 * forms differ when joined to a base address.
			 */
			private String photo;
			private String stonenum;
			private String title;
			public void setFmurl(String fmurl) {
				this.fmurl = fmurl;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setP_photo(String p_photo) {
				this.p_photo = p_photo;
			}

			public void setPhoto(String photo) {
				this.photo = photo;
			}

			public void setStonenum(String stonenum) {
				this.stonenum = stonenum;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getFmurl() {
				return fmurl;
			}

			public String getName() {
				return name;
			}

			public String getP_photo() {
				return p_photo;
			}

			public String getPhoto() {
				return photo;
			}

			public String getStonenum() {
				return stonenum;
			}

			public String getTitle() {
				return title;
			}
		}

		/**
		 * One reply. addtime is preformatted display text, not a timestamp, and huiyuan is the
		 * text "1" or "0" in the sample, paired with a replyusertype label.
		 */
		public static class ReplylistEntity {
			/**
			 * addtime : 2016年07月01日
			 * content : 回复内容1
			 * huiyuan : 1
			 * name : 测试1
			 * photo : /Uploaders/Headphoto/afea050ebf9b4851a77b7beb71cbd314.png
			 * replyusertype : 已是会员
			 */
			private String addtime;
			private String content;
			private String huiyuan;
			private String name;
			private String photo;
			private String replyusertype;
			public void setAddtime(String addtime) {
				this.addtime = addtime;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public void setHuiyuan(String huiyuan) {
				this.huiyuan = huiyuan;
			}

			public void setName(String name) {
				this.name = name;
			}

			public void setPhoto(String photo) {
				this.photo = photo;
			}

			public void setReplyusertype(String replyusertype) {
				this.replyusertype = replyusertype;
			}

			public String getAddtime() {
				return addtime;
			}

			public String getContent() {
				return content;
			}

			public String getHuiyuan() {
				return huiyuan;
			}

			public String getName() {
				return name;
			}

			public String getPhoto() {
				return photo;
			}

			public String getReplyusertype() {
				return replyusertype;
			}
		}
	}
}
