package com.ralvilia.buyers.model.publish;

/**
 * 字典项
 */
public class DictEntity {
    /**
     * 存储类型
     */
    public String key;
    /**
     * 用于展示的名称
     */
    public String caption;
}
