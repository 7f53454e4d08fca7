/*
 * Wraps a MessagesEntity list; the accessors pass the same reference through, null until set.
 */
package com.ralvilia.buyers.model.chat;

import java.util.List;

public class AllMessagesEntity {
 private List<MessagesEntity> list;

public List<MessagesEntity> getMessagesEntityList() {
	return list;
}

public void setMessagesEntityList(List<MessagesEntity> messagesEntityList) {
	this.list = messagesEntityList;
}
 
}
