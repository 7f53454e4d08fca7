// Stand-in for the Easemob chat SDK 2.x: a group (chat room) known on this machine.
package com.easemob.chat;

/**
 * 群组。本机没有群组服务器，群名即群 id。
 */
public class EMGroup {

    private final String groupName;

    EMGroup(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
