// Stand-in for the EaseMob chat SDK (not served by any registry): told of each state of a voice call.
package com.easemob.chat;

public interface EMCallStateChangeListener {
	enum CallState {
		CONNECTING, CONNECTED, ACCEPTED, DISCONNNECTED
	}

	void onCallStateChanged(CallState state);
}
