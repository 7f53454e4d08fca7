/*
 * Maps a chat id to a room title; _id is the xUtils key.
 */
package com.ralvilia.buyers.model.chat;

import com.lidroid.xutils.db.annotation.Id;

public class RoomEntity {
	@Id
	public int _id;
	public String chatId;
	public String roomTitle;
}
