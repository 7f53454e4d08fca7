/*
 * Read-only chat room id and room name for talking with a seller.
 */
package com.ralvilia.buyers.model.response;

/**
 * 与卖家聊天的聊天室。
 */
public class SellerRoomIdResponse {

    private String room_id;
    private String room_name;

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }
}
