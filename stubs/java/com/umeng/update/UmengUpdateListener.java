// Stand-in for Umeng's update check (not served by any registry): the listener of a check.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
