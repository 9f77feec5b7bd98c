// Stand-in for the EaseMob chat SDK (not served by any registry): tells whether a chat account is logged in.
package com.easemob.chat;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
