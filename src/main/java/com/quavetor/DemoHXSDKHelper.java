/*
 * Extends the chat helper so that, once onInit has stored the application context, each message
 * the SDK passes to the added listener becomes a MainActivity.NEW_MESSAGE broadcast. It also keeps
 * a separate map of robot contacts keyed by username.
 */
package com.quavetor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.quavetor.applib.controller.HXSDKHelper;
import com.quavetor.domain.RobotUser;
import com.quavetor.main.MainActivity;

/**
 * 本应用的环信辅助类：另外保存机器人（咨询师）联系人，收到新消息时发出新消息广播
 */
public class DemoHXSDKHelper extends HXSDKHelper {
	private final Map<String, RobotUser> robotList = new ConcurrentHashMap<String, RobotUser>();

	@Override
	public void onInit(Context context) {
		// Runs first because it sets appContext, which the broadcast below reads.
		super.onInit(context);
		EMChatManager.getInstance().addMessageListener(new EMMessageListener() {
			@Override
			public void onMessageReceived(EMMessage message) {
				// setPackage keeps the broadcast inside this app's own package.
				appContext.sendBroadcast(new Intent(MainActivity.NEW_MESSAGE).setPackage(appContext.getPackageName()));
			}
		});
	}

	public void addRobot(RobotUser user) {
		// A second robot with the same username replaces the first.
		robotList.put(user.getUsername(), user);
	}
}
