package com.ralvilia.buyers.model;

/**
 * EventBus 事件：type 为事件类型，obj 为携带的数据。
 */
public class MessageEvent {
    public int type;
    public Object obj;
}
