// Stand-in for the EaseMob chat SDK (not served by any registry): the messages exchanged with one chat account.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void markAllMessagesAsRead() {
		unread = 0;
	}

	synchronized void add(EMMessage message) {
		messages.add(message);
		if (message.direct() == EMMessage.Direct.RECEIVE) {
			unread++;
		}
	}
}
