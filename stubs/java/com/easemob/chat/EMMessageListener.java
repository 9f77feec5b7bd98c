// Stand-in for the EaseMob chat SDK (not served by any registry): told of each message that arrives.
package com.easemob.chat;

public interface EMMessageListener {
	void onMessageReceived(EMMessage message);
}
