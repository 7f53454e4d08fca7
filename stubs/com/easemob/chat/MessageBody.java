// Stand-in for the Easemob chat SDK 2.x: base type of a message body kept on this machine.
package com.easemob.chat;

/**
 * 消息体基类。
 */
public abstract class MessageBody {
}
