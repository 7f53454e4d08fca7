/*
 * Read-only holder of a chat room id and a room name.
 */
package com.ralvilia.buyers.model;

/**
 * 聊天室信息。
 */
public class GetRoomEntity {

    private String room_id;
    private String room_name;

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }
}
