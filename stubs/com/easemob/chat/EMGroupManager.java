// Stand-in for the Easemob chat SDK 2.x: groups of the local chat replacement. A group is known once the
// current account holds a group conversation with that id.
package com.easemob.chat;

/**
 * 群组管理。
 */
public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private EMGroupManager() {
    }

    public static EMGroupManager getInstance() {
        return instance;
    }

    /**
     * 群组都在内存中，无需加载。
     */
    public void loadAllGroups() {
    }

    /**
     * 当前账号有该 id 的群聊会话时返回群组，否则返回 null。
     */
    public EMGroup getGroup(String groupId) {
        EMConversation conversation = EMChatManager.getInstance().findConversation(groupId);
        if (conversation == null || !conversation.isGroup()) {
            return null;
        }
        return new EMGroup(groupId);
    }
}
