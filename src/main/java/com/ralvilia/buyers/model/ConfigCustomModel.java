/*
 * Serializable pair of a user-entered configuration name and its result; both are fixed at
 * construction and exposed through getters.
 */
package com.ralvilia.buyers.model;

import java.io.Serializable;

/**
 * 用户自定义的配置项：名称和结果。
 */
public class ConfigCustomModel implements Serializable {

    private String title;
    private String result;

    public ConfigCustomModel(String title, String result) {
        this.title = title;
        this.result = result;
    }

    public String getTitle() {
        return title;
    }

    public String getResult() {
        return result;
    }
}
