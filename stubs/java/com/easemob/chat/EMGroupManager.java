// Stand-in for the EaseMob chat SDK (not served by any registry): this app uses no groups, so there is none to load.
package com.easemob.chat;

public class EMGroupManager {
	private static final EMGroupManager INSTANCE = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	public void loadAllGroups() {
	}
}
