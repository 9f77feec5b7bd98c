/*
 * Saves a contact into the chat helper's in-memory map keyed by username, so a repeated username
 * replaces the earlier contact.
 */
package com.quavetor.db;

import android.content.Context;

import com.quavetor.domain.User;
import com.quavetor.globle.XQApplication;

/**
 * 保存聊天联系人
 */
public class UserDao {
	public UserDao(Context context) {
	}

	public void saveContact(User user) {
		XQApplication.hxSDKHelper.getContactList().put(user.getUsername(), user);
	}
}
