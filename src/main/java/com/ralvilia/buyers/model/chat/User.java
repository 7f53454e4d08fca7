/*
 * Holds one chat contact's username, nickname and header, set only through the setters, with _id
 * as the xUtils database key.
 */
package com.ralvilia.buyers.model.chat;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 聊天联系人，由 UserDao 存入数据库。header 为首字母。
 */
public class User {
	/**
	 * xUtils uses this annotated field as the row's primary key.
	 */
	@Id
	public int _id;
	private String username;
	private String nick;
	private String header;

	public void setUsername(String username) {
		this.username = username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
