/*
 * Mutable contact record of username, nick and avatar. Other code uses the username as the key
 * when storing contacts in maps.
 */
package com.quavetor.domain;

/**
 * 聊天联系人：环信账号、昵称和头像
 */
public class User {
	private String username;
	private String nick;
	private String avatar;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
