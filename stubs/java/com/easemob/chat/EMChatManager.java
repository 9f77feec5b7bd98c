// Stand-in for the EaseMob chat SDK (not served by any registry): the chat cloud kept in this process's memory.
// Accounts are created on first use; a login with another password than the account's is refused. Messages are
// kept per conversation; deliver() plays the cloud handing on a message from another account. A voice call goes
// through its states on the main thread; nobody is on the other end, so it ends only when a side hangs up.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private final List<EMMessageListener> messageListeners = new ArrayList<EMMessageListener>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private EMCallStateChangeListener callListener;
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void createAccountOnServer(String username, String password) {
		accounts.put(username, password);
	}

	/**
	 * Answers at once on the caller's thread, whereas the SDK calls back later from its own
	 * thread.
	 */
	public void login(String username, String password, EMCallBack callBack) {
		String known = accounts.get(username);
		if (known != null && !known.equals(password)) {
			callBack.onError(-1005, "invalid password");
			return;
		}
		accounts.put(username, password);
		currentUser = username;
		for (EMConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
		callBack.onSuccess();
	}

	/**
	 * Does nothing in this stub, whereas the SDK loads stored conversations into memory.
	 */
	public void loadAllConversations() {
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	public void logout() {
		currentUser = null;
	}

	public void logout(EMCallBack callBack) {
		logout();
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		return new LinkedHashMap<String, EMConversation>(conversations);
	}

	public void sendTextMessage(String to, String text, EMCallBack callBack) {
		if (currentUser == null) {
			callBack.onError(-1001, "not logged in");
			return;
		}
		getConversation(to).add(new EMMessage(text, EMMessage.Direct.SEND));
		callBack.onSuccess();
	}

	public void addMessageListener(EMMessageListener listener) {
		messageListeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		messageListeners.remove(listener);
	}

	/** The cloud hands on a text message from another account to the logged-in one. */
	public void deliver(String from, String text) {
		EMMessage message = new EMMessage(text, EMMessage.Direct.RECEIVE);
		getConversation(from).add(message);
		for (EMMessageListener listener : messageListeners) {
			listener.onMessageReceived(message);
		}
	}

	public void makeVoiceCall(String username, EMCallStateChangeListener listener) {
		callListener = listener;
		for (final EMCallStateChangeListener.CallState state : new EMCallStateChangeListener.CallState[] {
				EMCallStateChangeListener.CallState.CONNECTING, EMCallStateChangeListener.CallState.CONNECTED,
				EMCallStateChangeListener.CallState.ACCEPTED }) {
			main.post(new Runnable() {
				@Override
				public void run() {
					if (callListener != null) {
						callListener.onCallStateChanged(state);
					}
				}
			});
		}
	}

	public void endCall() {
		EMCallStateChangeListener listener = callListener;
		callListener = null;
		if (listener != null) {
			listener.onCallStateChanged(EMCallStateChangeListener.CallState.DISCONNNECTED);
		}
	}
}
