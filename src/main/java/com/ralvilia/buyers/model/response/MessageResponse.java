/*
 * Wraps a list of MessageInfo system messages behind a single getter.
 */
package com.ralvilia.buyers.model.response;

import com.ralvilia.buyers.model.MessageInfo;

import java.util.List;

/**
 * 系统消息列表。
 */
public class MessageResponse {

    private List<MessageInfo> list;

    public List<MessageInfo> getList() {
        return list;
    }
}
