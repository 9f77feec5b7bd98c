// Stand-in for the EaseMob chat SDK (not served by any registry): a text message between two chat accounts.
package com.easemob.chat;

public class EMMessage {
	public enum Direct {
		SEND, RECEIVE
	}

	private final String from, to, text;
	private final Direct direct;
	private final long msgTime = System.currentTimeMillis();

	EMMessage(String from, String to, String text, Direct direct) {
		this.from = from;
		this.to = to;
		this.text = text;
		this.direct = direct;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	public Direct direct() {
		return direct;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
