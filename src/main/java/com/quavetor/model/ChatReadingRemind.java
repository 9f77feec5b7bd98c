/*
 * Holds status and message strings plus a list of RemindData entries whose fields are all strings.
 */
package com.quavetor.model;

import java.util.List;

public class ChatReadingRemind {

	public String status;
	public String message;
	public List<RemindData> list;
	public class RemindData{
		public String id;
		public String content;
		public String remindnum;
		public String zitiColor;
	}
	
}
