/*
 * Serializable option that holds a key value and a display caption, exposed through getters only.
 */
package com.ralvilia.buyers.config;

import java.io.Serializable;

/**
 * 字典选项：key 为提交给接口的值，caption 为显示名称。
 */
public class GeneralEntity implements Serializable {
    private String key;
    private String caption;

    public String getKey() {
        return key;
    }

    public String getCaption() {
        return caption;
    }
}
