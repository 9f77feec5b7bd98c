/*
 * Holds chat SDK state shared across the app: the application context set by onInit, an in-memory
 * contact map, and the chat account id and password kept in the private preferences file hxsdk.
 * getInstance returns the most recently constructed helper. logout clears the stored password and
 * the contacts before asking the SDK to log out.
 */
package com.quavetor.applib.controller;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.quavetor.domain.User;

/**
 * 环信SDK的辅助类：保存登录的环信账号和密码、联系人，退出登录
 */
public class HXSDKHelper {
	private static HXSDKHelper instance;
	protected Context appContext;
	private Map<String, User> contactList = new ConcurrentHashMap<String, User>();

	public HXSDKHelper() {
		// getInstance returns null until a helper is constructed; a later construction replaces
		// the earlier one.
		instance = this;
	}

	public static HXSDKHelper getInstance() {
		return instance;
	}

	public void onInit(Context context) {
		appContext = context;
	}

	/**
	 * appContext is null until onInit runs, so every id and password accessor needs onInit first.
	 */
	private SharedPreferences prefs() {
		return appContext.getSharedPreferences("hxsdk", Context.MODE_PRIVATE);
	}

	public Map<String, User> getContactList() {
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	public String getHXId() {
		return prefs().getString("hxid", null);
	}

	public void setHXId(String hxId) {
		// commit writes synchronously on the calling thread.
		prefs().edit().putString("hxid", hxId).commit();
	}

	public String getPassword() {
		return prefs().getString("password", null);
	}

	public void setPassword(String password) {
		prefs().edit().putString("password", password).commit();
	}

	public void logout(EMCallBack callBack) {
		// Putting null removes the key, so getPassword then returns null while the id stays
		// stored.
		setPassword(null);
		contactList.clear();
		EMChatManager.getInstance().logout(callBack);
	}
}
