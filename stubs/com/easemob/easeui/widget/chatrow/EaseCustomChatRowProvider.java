// Stand-in for the Easemob EaseUI kit 2.x: provider of custom message rows. The local chat screen draws
// plain rows only, so this type has no members (the app returns null).
package com.easemob.easeui.widget.chatrow;

/**
 * 自定义消息行的提供者。
 */
public interface EaseCustomChatRowProvider {
}
