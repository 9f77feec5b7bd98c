// Stand-in for the EaseMob chat SDK (not served by any registry): a text message, sent or received.
package com.easemob.chat;

public class EMMessage {
	public enum Direct {
		SEND, RECEIVE
	}

	private final String text;
	private final Direct direct;
	private final long msgTime = System.currentTimeMillis();

	EMMessage(String text, Direct direct) {
		this.text = text;
		this.direct = direct;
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
