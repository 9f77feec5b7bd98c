// Stand-in for the EaseMob chat SDK (not served by any registry): the connection listener.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
