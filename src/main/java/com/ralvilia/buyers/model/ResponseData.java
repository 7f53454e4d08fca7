/*
 * Common response envelope: an error code string, a settable message, and the raw Gson JsonObject
 * payload, which callers parse into a specific type.
 */
package com.ralvilia.buyers.model;

import com.google.gson.JsonObject;

/**
 * 接口返回的外层数据：error_code 为 "0" 时成功，data 为业务数据。
 */
public class ResponseData {

    private String error_code;
    private String message;
    private JsonObject data;

    public String getError_code() {
        return error_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonObject getData() {
        return data;
    }
}
